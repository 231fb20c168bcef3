// Stand-in for Minecraft's GameRenderer (class_757): only what this mod calls.
package net.minecraft;

public class class_757 {
    private static final class_5944 POSITION_COLOR_PROGRAM = new class_5944("position_color");

    private class_757() {}

    /** getPositionColorProgram. */
    public static class_5944 method_34540() { return POSITION_COLOR_PROGRAM; }
}
