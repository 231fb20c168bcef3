// Stand-in for Minecraft's ServerPlayerEntity (class_3222): only what this mod calls.
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    public net.minecraft.server.MinecraftServer field_13995;
    /** Minecraft also takes the client's options. */
    public class_3222(net.minecraft.server.MinecraftServer server, class_3218 world, com.mojang.authlib.GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }
    public class_2985 method_14236() { return null; }
    public boolean method_14239() { return false; }
    public void method_14251(class_3218 p0, double p1, double p2, double p3, float p4, float p5) {  }
    public class_3218 method_51469() { return (class_3218) method_37908(); }
    /** getCommandSource: the player's permission level is the server's for this profile. */
    @Override
    public class_2168 method_5671() { return new class_2168(this, field_13995.method_3761(method_7334()), field_13995, this); }
    /** sendMessage (as a command output): in the chat. */
    @Override
    public void method_43496(class_2561 message) { method_7353(message, false); }
}
