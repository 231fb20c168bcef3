// Stand-in for Minecraft's ServerWorldAccess (class_5425): only what this mod calls.
package net.minecraft;

public interface class_5425 extends class_1936 {
    void method_30771(class_1297 entity);
    class_3218 method_8410();
}
