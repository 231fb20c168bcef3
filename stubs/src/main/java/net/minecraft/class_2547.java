// Stand-in for Minecraft's PacketListener (class_2547): only what this mod calls.
package net.minecraft;

public interface class_2547 {
    default class_2539 method_52280() { return null; }
}
