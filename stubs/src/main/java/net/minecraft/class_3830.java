// Stand-in for Minecraft's SweetBerryBushBlock (class_3830): only what this mod calls.
package net.minecraft;

public class class_3830 extends class_2261 {
    public static final class_2758 field_17000 = class_2741.field_12497;

    public class_3830(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_17000, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_17000); }
}
