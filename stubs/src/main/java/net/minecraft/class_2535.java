// Stand-in for Minecraft's ClientConnection (class_2535): only what this mod calls.
package net.minecraft;

public class class_2535 {
    public io.netty.channel.Channel field_11651;
    public class_2547 field_11652;
    public class_2598 method_36122() { return null; }
}
