// Stand-in for Fabric Loader's ModMetadata: only what this mod calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What a mod's fabric.mod.json declares. */
public interface ModMetadata {
    Version getVersion();
}
