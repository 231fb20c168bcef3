// Stand-in for Fabric Loader's FabricLoaderImpl: the loader singleton plus the setters the host start program calls.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Holds what the loader reports. Starting values come from system properties:
 * {@code fabric.gameDir} (default: the working folder), {@code fabric.configDir} (default:
 * gameDir/config) and {@code fabric.envType} ({@code client} or {@code server}, default server).
 * Every {@code fabric.mod.json} on the class path counts as a loaded mod, with its id and version.
 * The host changes any of these with the setters below.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private volatile Path gameDir;
    private volatile Path configDir;
    private volatile EnvType envType;
    private volatile Object gameInstance;
    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    private FabricLoaderImpl() {
        gameDir = Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
        String cfg = System.getProperty("fabric.configDir");
        configDir = cfg != null ? Path.of(cfg).toAbsolutePath().normalize() : gameDir.resolve("config");
        envType = "client".equals(System.getProperty("fabric.envType", "server").toLowerCase(Locale.ROOT))
                ? EnvType.CLIENT : EnvType.SERVER;
        readModJsons();
    }

    // ── host side ─────────────────────────────────────────────────────────────

    public void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    public void setConfigDir(Path dir) {
        configDir = dir.toAbsolutePath().normalize();
    }

    public void setEnvironmentType(EnvType type) {
        envType = type;
    }

    /** The host passes its MinecraftServer here once the server exists (null when it stops). */
    public void setGameInstance(Object game) {
        gameInstance = game;
    }

    /** Marks a mod as loaded, for instance one whose API the stand-in provides. */
    public void addMod(String id, String version) {
        mods.put(id, container(version));
    }

    // ── what the mod reads ────────────────────────────────────────────────────

    @Override
    public Path getConfigDir() {
        Path dir = configDir;
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Creating config dir " + dir, e);
        }
        return dir;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public EnvType getEnvironmentType() {
        return envType;
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    @Deprecated
    public Object getGameInstance() {
        return gameInstance;
    }

    /** A container whose metadata reports the given version (each interface has one method). */
    private static ModContainer container(String version) {
        return () -> () -> () -> version;
    }

    private void readModJsons() {
        try {
            Enumeration<URL> found = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
            while (found.hasMoreElements()) {
                try (InputStream in = found.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    if (json.has("id")) {
                        addMod(json.get("id").getAsString(),
                                json.has("version") ? json.get("version").getAsString() : "0");
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[FabricLoader stand-in] could not read fabric.mod.json: " + e);
        }
    }
}
