// Stand-in for Minecraft's class_5138 (class_5138): only what this mod calls.
package net.minecraft;

public class class_5138 {
    /** getStructureContaining: the stand-in world generates no structures, so the empty start (no pieces). */
    public class_3449 method_41413(class_2338 pos, java.util.function.Predicate<class_3195> predicate) { return new class_3449(); }
    public class_3449 method_57560(class_2338 pos, class_6862<class_3195> tag) { return new class_3449(); }
}
