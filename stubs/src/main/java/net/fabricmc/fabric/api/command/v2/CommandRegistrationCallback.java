// Stand-in for Fabric API's CommandRegistrationCallback: only what this mod calls.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2168;
import net.minecraft.class_7157;

/** Fired by the host when the server builds its command tree; listeners add their commands to the dispatcher. */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(CommandRegistrationCallback.class,
            callbacks -> (dispatcher, registryAccess, environment) -> {
                for (CommandRegistrationCallback callback : callbacks) callback.register(dispatcher, registryAccess, environment);
            });

    /**
     * Fabric passes CommandManager.RegistrationEnvironment as environment; the Minecraft stand-in has
     * no such type and the mod never reads it, so the host passes what it likes (or null).
     */
    void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess, Object environment);
}
