// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): only what this mod calls.
package net.minecraft;

public class class_3244 extends class_8609 implements class_5629 {
    public class_3222 field_14140;
    /** Minecraft also takes the server, the connection and its client data; the host connects the player itself. */
    public class_3244(class_3222 player) {
        this.field_14140 = player;
        player.field_13987 = this;
    }
    /** sendPacket: the stand-in has no network; the packet is printed. */
    public void method_14364(class_2596 packet) { System.out.println("[packet S2C] " + packet); }
    /** getPlayer */
    public class_3222 method_32311() { return field_14140; }
}
