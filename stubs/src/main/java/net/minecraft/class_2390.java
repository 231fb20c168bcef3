// Stand-in for Minecraft's DustParticleEffect (class_2390): keeps its color and scale.
package net.minecraft;

public class class_2390 implements class_2394 {
    private final org.joml.Vector3f color;
    private final float scale;

    public class_2390(org.joml.Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }
}
