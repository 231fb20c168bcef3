// Stand-in for Fabric Loader's ModInitializer: only what this mod calls.
package net.fabricmc.api;

/** The "main" entrypoint: run on both sides once the game starts. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
