// Stand-in for Minecraft's class_3745 (class_3745): only what this mod calls.
package net.minecraft;

public interface class_3745 {
    default class_1309 method_5968() { return null; }
}
