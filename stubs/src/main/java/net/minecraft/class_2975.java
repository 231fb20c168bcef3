// Stand-in for Minecraft's ConfiguredFeature (class_2975): only what this mod calls.
package net.minecraft;

public class class_2975<FC extends class_3037, F extends class_3031<FC>> {
    public class_2975() {}
}
