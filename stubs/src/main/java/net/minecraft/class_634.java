// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): only what this mod calls. Chat commands go to the
// sink the host connects to the server.
package net.minecraft;

import java.util.function.Consumer;

public class class_634 {
    private final com.mojang.authlib.GameProfile profile;
    private final Consumer<String> commandSink;

    /**
     * @param profile     the player this client plays as
     * @param commandSink receives each chat command (without the leading '/'), as the server would
     */
    public class_634(com.mojang.authlib.GameProfile profile, Consumer<String> commandSink) {
        this.profile = profile;
        this.commandSink = commandSink;
    }

    /** getProfile */
    public com.mojang.authlib.GameProfile method_2879() { return this.profile; }

    /** sendChatCommand. */
    public void method_45730(String command) { this.commandSink.accept(command); }
}
