// Stand-in for Fabric Loader's EnvType: only what this mod calls.
package net.fabricmc.api;

/** Which side the game was started as. */
public enum EnvType {
    CLIENT,
    SERVER
}
