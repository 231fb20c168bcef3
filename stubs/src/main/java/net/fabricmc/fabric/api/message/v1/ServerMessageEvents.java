// Stand-in for Fabric API's ServerMessageEvents: only what this mod calls.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

/** Chat messages on the server. */
public final class ServerMessageEvents {
    private ServerMessageEvents() {}

    /** Asked before a player's chat message is broadcast; it is dropped as soon as one listener returns false. */
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = EventFactory.createArrayBacked(AllowChatMessage.class,
            handlers -> (message, sender, params) -> {
                for (AllowChatMessage handler : handlers) {
                    if (!handler.allowChatMessage(message, sender, params)) return false;
                }
                return true;
            });

    /**
     * Fabric passes MessageType.Parameters as params; the Minecraft stand-in has no such type and the
     * mod never reads it, so the host passes what it likes (or null).
     */
    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(class_7471 message, class_3222 sender, Object params);
    }
}
