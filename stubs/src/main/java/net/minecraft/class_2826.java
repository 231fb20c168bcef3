// Stand-in for Minecraft's ChunkSection (class_2826): only what this mod calls.
package net.minecraft;

public class class_2826 {
    /** The stand-in keeps blocks in the world; a section reads the 16x16x16 blocks from its corner. */
    private final class_1937 world;
    private final int minX;
    private final int minY;
    private final int minZ;
    class_2826(class_1937 world, int minX, int minY, int minZ) {
        this.world = world;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
    }
    /** getBlockState, by coordinates inside the section (0..15). */
    public class_2680 method_12254(int x, int y, int z) { return world.method_8320(new class_2338(minX + x, minY + y, minZ + z)); }
    /** isEmpty: only air in it. */
    public boolean method_38292() {
        for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++)
            if (!method_12254(x, y, z).method_26215()) return false;
        return true;
    }
}
