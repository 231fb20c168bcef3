// Stand-in for Fabric Loader's FabricLoader: only what this mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

/** The loader as the mod sees it. The host sets its values through {@link FabricLoaderImpl}. */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** Folder for configuration files; created when first asked for. */
    Path getConfigDir();

    /** The game's run folder. */
    Path getGameDir();

    EnvType getEnvironmentType();

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    /** The running game object: the MinecraftServer on a dedicated server, null before it starts. */
    @Deprecated
    Object getGameInstance();
}
