// Stand-in for Minecraft's CollisionView (class_1941): only what this mod calls.
package net.minecraft;

public interface class_1941 {
    boolean method_17892(class_1297 entity);
    boolean method_8587(class_1297 entity, class_238 box);
    class_2784 method_8621();
}
