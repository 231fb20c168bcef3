// Stand-in for Minecraft's LootContextTypes (class_173): only what this mod calls.
package net.minecraft;

public class class_173 {
    public static final class_176 field_1173 = new class_176(); // ENTITY
}
