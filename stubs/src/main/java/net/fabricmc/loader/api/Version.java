// Stand-in for Fabric Loader's Version: only what this mod calls.
package net.fabricmc.loader.api;

/** A mod version. */
public interface Version {
    /** The version string as written in fabric.mod.json. */
    String getFriendlyString();
}
