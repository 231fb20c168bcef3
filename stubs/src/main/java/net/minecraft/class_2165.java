// Stand-in for Minecraft's class_2165 (class_2165): only what this mod calls.
package net.minecraft;

public interface class_2165 {
    default void method_43496(class_2561 p0) {  }
}
