// Stand-in for Minecraft's ServerChunkManager (class_3215): only what this mod calls.
package net.minecraft;

public class class_3215 extends class_2802 {
    /** The world's own biomes, by biome coordinates (block coordinates / 4). */
    private final class_2794 chunkGenerator;
    private final class_7138 noiseConfig = new class_7138(new class_6544.class_6552());
    public class_3215(class_3218 world) {
        super(world);
        this.chunkGenerator = new class_2794(new class_1966((x, y, z, noise) -> world.method_23753(new class_2338(x << 2, y << 2, z << 2))));
    }
    /** getChunkGenerator */
    public class_2794 method_12129() { return chunkGenerator; }
    /** addTicket: the chunks within the radius load (at once: the stand-in generates no terrain). */
    public void method_17297(class_3230 p0, class_1923 p1, int p2, java.lang.Object p3) {
        for (int dx = -p2; dx <= p2; dx++)
            for (int dz = -p2; dz <= p2; dz++) method_12121(p1.field_9181 + dx, p1.field_9180 + dz, class_2806.field_12803, true);
    }
    /** getNoiseConfig */
    public class_7138 method_41248() { return noiseConfig; }
}
