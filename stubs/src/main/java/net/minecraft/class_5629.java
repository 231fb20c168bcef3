// Stand-in for Minecraft's class_5629 (class_5629): only what this mod calls.
package net.minecraft;

public interface class_5629 {
    default void method_14364(class_2596 p0) {  }
    default class_3222 method_32311() { return null; }
}
