// Stand-in for Fabric Loader's ModContainer: only what this mod calls.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** One loaded mod. */
public interface ModContainer {
    ModMetadata getMetadata();
}
