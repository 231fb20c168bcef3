// Stand-in for Minecraft's VertexConsumer (class_4588): only what this mod calls. Vertices go nowhere: each call
// returns this consumer so calls chain.
package net.minecraft;

public interface class_4588 {
    default class_4588 method_22918(org.joml.Matrix4f matrix, float x, float y, float z) { return this; }
    default class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
    default class_4588 method_22915(float red, float green, float blue, float alpha) { return this; }
    default class_4588 method_22913(float u, float v) { return this; }
    default class_4588 method_60803(int light) { return this; }
}
