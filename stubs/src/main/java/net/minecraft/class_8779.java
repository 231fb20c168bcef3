// Stand-in for Minecraft's AdvancementEntry (class_8779): only what this mod calls.
package net.minecraft;

/** comp_1919 = id, comp_1920 = value. */
public record class_8779(class_2960 comp_1919, class_161 comp_1920) {
}
