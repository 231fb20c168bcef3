// Stand-in for Minecraft's BeehiveBlock (class_4481): only what this mod calls.
package net.minecraft;

public abstract class class_4481 extends class_2237 {
    public static final class_2758 field_20420 = class_2758.method_11867("honey_level", 0, 5);

    /** Only known by type here: the stand-in places no beehives. */
    protected class_4481(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_20420, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_20420); }
}
