// Stand-in for Minecraft's MultiNoiseUtil (class_6544): only what this mod calls.
package net.minecraft;

public class class_6544 {
    /** MultiNoiseSampler: the stand-in generates no terrain, so it carries no noise functions. */
    public static class class_6552 {
    }
}
