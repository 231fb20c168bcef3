// Stand-in for Minecraft's BlockSoundGroup (class_2498): only what this mod calls.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11535 = new class_2498();
    public static final class_2498 field_11544 = new class_2498();
    public static final class_2498 field_11547 = new class_2498();
    public static final class_2498 field_23265 = new class_2498();
    public static final class_2498 field_27197 = new class_2498();
    public static final class_2498 field_29033 = new class_2498();
    /**
     * Returns null, while Minecraft returns this group's sound event.
     */
    public class_3414 method_10595() { return null; }
}
