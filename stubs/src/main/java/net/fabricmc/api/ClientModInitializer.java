// Stand-in for Fabric Loader's ClientModInitializer: only what this mod calls.
package net.fabricmc.api;

/** The "client" entrypoint: run on the client only, after every "main" entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
