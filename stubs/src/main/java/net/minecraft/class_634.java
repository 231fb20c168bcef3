// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): only what this mod calls. Chat commands go to the
// sink the host connects to the server.
package net.minecraft;

import java.util.function.Consumer;

public class class_634 {
    private final Consumer<String> commandSink;

    /** @param commandSink receives each chat command (without the leading '/'), as the server would */
    public class_634(Consumer<String> commandSink) {
        this.commandSink = commandSink;
    }

    /** sendChatCommand. */
    public void method_45730(String command) { this.commandSink.accept(command); }
}
