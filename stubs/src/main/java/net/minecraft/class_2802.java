// Stand-in for Minecraft's ChunkManager (class_2802): only what this mod calls.
package net.minecraft;

public class class_2802 {
    private final class_1937 world;

    public class_2802(class_1937 world) { this.world = world; }

    public class_2791 method_12121(int chunkX, int chunkZ, class_2806 status, boolean create) {
        return world.method_8402(chunkX, chunkZ, status, create);
    }
    public class_2818 method_21730(int chunkX, int chunkZ) {
        return (class_2818) world.method_8402(chunkX, chunkZ, null, false);
    }
}
