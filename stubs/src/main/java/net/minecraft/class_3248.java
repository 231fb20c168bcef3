// Stand-in for Minecraft's ServerLoginNetworkHandler (class_3248): only what this mod calls.
package net.minecraft;

public class class_3248 {
    private class_2561 disconnectReason;

    /** disconnect: the connecting player is turned away with this reason (printed; the host reads it back). */
    public void method_14380(class_2561 reason) {
        this.disconnectReason = reason;
        System.out.println("[Disconnect] " + reason.getString());
    }
    /** The reason the player was turned away, null while the login goes on. */
    public class_2561 disconnectReason() { return disconnectReason; }
}
