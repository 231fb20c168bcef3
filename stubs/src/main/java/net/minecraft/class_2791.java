// Stand-in for Minecraft's Chunk (class_2791): only what this mod calls.
package net.minecraft;

public abstract class class_2791 implements class_2810 {
    public class_5539 field_34544;
    /** The structures reaching this chunk (none until the host places some). */
    private final java.util.Map<class_3195, it.unimi.dsi.fastutil.longs.LongSet> structureReferences = new java.util.HashMap<>();
    /** The structures whose start is in this chunk. */
    private final java.util.Map<class_3195, class_3449> structureStarts = new java.util.HashMap<>();
    @Override
    public java.util.Map<class_3195, it.unimi.dsi.fastutil.longs.LongSet> method_12179() { return structureReferences; }
    public java.util.Map<class_3195, class_3449> structureStarts() { return structureStarts; }
    /** getSectionArray: the 16-block-high sections, bottom first. */
    public abstract class_2826[] method_12006();
}
