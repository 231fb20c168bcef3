// Stand-in for Minecraft's StructureHolder (class_2810): only what this mod calls.
package net.minecraft;

public interface class_2810 {
    /** getStructureReferences: for each structure, the packed chunk positions of its starts that reach this chunk. */
    java.util.Map<class_3195, it.unimi.dsi.fastutil.longs.LongSet> method_12179();
}
