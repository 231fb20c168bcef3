// Working replacement for LuckPerms: only the /lp user <uuid> meta set <key> <value> command this mod runs, and the meta it keeps.
package net.luckperms;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/** Meta values by user (as written in the command, a uuid) and key, kept while the server runs; the command is for operators. */
public final class LuckPerms implements ModInitializer {
    private static final Map<String, Map<String, String>> META = new HashMap<>();

    /** The user's value for the key, or null when unset. */
    public static String meta(String user, String key) {
        return META.getOrDefault(user, Map.of()).get(key);
    }

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("lp").requires(s -> s.method_9259(4)).then(class_2170.method_9247("user")
                        .then(class_2170.method_9244("user", StringArgumentType.word()).then(class_2170.method_9247("meta")
                                .then(class_2170.method_9247("set").then(class_2170.method_9244("key", StringArgumentType.word())
                                        .then(class_2170.method_9244("value", StringArgumentType.word()).executes(ctx -> {
                                            String user = StringArgumentType.getString(ctx, "user"), key = StringArgumentType.getString(ctx, "key");
                                            String value = StringArgumentType.getString(ctx, "value");
                                            META.computeIfAbsent(user, k -> new HashMap<>()).put(key, value);
                                            ctx.getSource().method_9226(() -> class_2561.method_43470("Set " + key + " = " + value + " for " + user), false);
                                            return 1;
                                        })))))))));
    }
}
