// Stand-in for Minecraft's EntityModelLoader (class_5599): only what this mod calls. No model geometry is loaded:
// each call gives a new root part for the layer (its children are made as they are asked for).
package net.minecraft;

public class class_5599 {

    public class_630 method_32072(class_5601 layer) { return new class_630(); }
}
