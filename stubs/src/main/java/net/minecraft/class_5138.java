// Stand-in for Minecraft's class_5138 (class_5138): only what this mod calls.
package net.minecraft;

public class class_5138 {
    public class_5138() {}
    public class_3449 method_41413(class_2338 p0, java.util.function.Predicate p1) { return null; }
    public class_3449 method_57560(class_2338 p0, class_6862 p1) { return null; }
}
