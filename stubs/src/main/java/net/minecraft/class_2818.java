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

    /** getSectionArray: views of the world's blocks in this chunk, 16 high each, from the bottom of the world. */
    @Override
    public class_2826[] method_12006() {
        int bottom = world.method_31607();
        class_2826[] sections = new class_2826[Math.max(0, world.method_31605() >> 4)];
        for (int i = 0; i < sections.length; i++) sections[i] = new class_2826(world, chunkX << 4, bottom + (i << 4), chunkZ << 4);
        return sections;
    }

    /** The block entities of the world that lie in this chunk. */
    public java.util.Map<class_2338, class_2586> method_12214() { return world.blockEntitiesInChunk(chunkX, chunkZ); }
}
