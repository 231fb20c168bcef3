// Working replacement for FTB Essentials: only the /sethome and /home commands this mod runs, with the home limit read from LuckPerms meta.
package dev.ftb.mods.ftbessentials;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.luckperms.LuckPerms;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/** Each player's homes by name (position, rotation and world), kept while the server runs. */
public final class FTBEssentials implements ModInitializer {
    private record Home(class_5321<class_1937> world, double x, double y, double z, float yaw, float pitch) {}

    /**
     * Homes are held in memory only and are gone after a restart, unlike FTB Essentials, which
     * saves them with each player's data.
     */
    private static final Map<UUID, Map<String, Home>> HOMES = new HashMap<>();

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("sethome").then(class_2170.method_9244("name", StringArgumentType.word())
                    .executes(ctx -> setHome(ctx.getSource(), StringArgumentType.getString(ctx, "name")))));
            dispatcher.register(class_2170.method_9247("home").then(class_2170.method_9244("name", StringArgumentType.word())
                    .executes(ctx -> home(ctx.getSource(), StringArgumentType.getString(ctx, "name")))));
        });
    }

    /** A new name is refused once the player has as many homes as the meta ftbessentials.home.max allows (1 when unset). */
    private static int setHome(class_2168 source, String name) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_3222 p = source.method_9207();
        Map<String, Home> homes = HOMES.computeIfAbsent(p.method_5667(), k -> new LinkedHashMap<>());
        String max = LuckPerms.meta(p.method_5845(), "ftbessentials.home.max");
        int limit = max == null ? 1 : Integer.parseInt(max);
        if (!homes.containsKey(name) && homes.size() >= limit) {
            source.method_9213(class_2561.method_43470("You can't set more than " + limit + " homes"));
            return 0;
        }
        homes.put(name, new Home(p.method_37908().method_27983(), p.method_23317(), p.method_23318(), p.method_23321(), p.method_36454(), p.method_36455()));
        source.method_9226(() -> class_2561.method_43470("Home '" + name + "' set"), false);
        return 1;
    }

    private static int home(class_2168 source, String name) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        class_3222 p = source.method_9207();
        Home h = HOMES.getOrDefault(p.method_5667(), Map.of()).get(name);
        if (h == null) {
            source.method_9213(class_2561.method_43470("Home '" + name + "' not found"));
            return 0;
        }
        // The teleport happens at once, unlike FTB Essentials, which can apply a warmup and a
        // cooldown to /home.
        p.method_14251(p.field_13995.method_3847(h.world()), h.x(), h.y(), h.z(), h.yaw(), h.pitch());
        source.method_9226(() -> class_2561.method_43470("Teleported to '" + name + "'"), false);
        return 1;
    }
}
