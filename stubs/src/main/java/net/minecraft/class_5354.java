// Stand-in for Minecraft's class_5354 (class_5354): only what this mod calls.
package net.minecraft;

public interface class_5354 {
    default void method_29513(java.util.UUID p0) {  }
    default class_1309 method_5968() { return null; }
    default void method_5980(class_1309 p0) {  }
    default class_1309 method_6065() { return null; }
}
