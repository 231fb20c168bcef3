// Stand-in for Minecraft's WorldChunk (class_2818): only what this mod calls.
package net.minecraft;

public class class_2818 extends class_2791 {
    private final class_1937 world;
    private final int chunkX;
    private final int chunkZ;

    public class_2818(class_1937 world, int chunkX, int chunkZ) {
        this.world = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /** The block entities of the world that lie in this chunk. */
    public java.util.Map<class_2338, class_2586> method_12214() { return world.blockEntitiesInChunk(chunkX, chunkZ); }
}
