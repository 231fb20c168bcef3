// Stand-in for Minecraft's FluidState (class_3610): only what this mod calls.
package net.minecraft;

public class class_3610 {
    private final class_3611 fluid;

    public class_3610(class_3611 fluid) { this.fluid = fluid; }

    /** The block a still source of this fluid is (air for no fluid). */
    public class_2680 method_15759() {
        class_2248 block = fluid == class_3612.field_15910 ? class_2246.field_10382
                : fluid == class_3612.field_15908 ? class_2246.field_10164 : class_2246.field_10124;
        return block.method_9564();
    }
    /** A source block's height (no flowing levels in the stand-in). */
    public float method_15763(class_1922 world, class_2338 pos) { return method_15769() ? 0.0f : 8.0f / 9.0f; }
    /** The stand-in knows the water and lava fluid tags by their ids. */
    public boolean method_15767(class_6862<class_3611> tag) {
        java.lang.String id = java.lang.String.valueOf(tag.comp_327());
        return (fluid == class_3612.field_15910 && id.equals("minecraft:water"))
                || (fluid == class_3612.field_15908 && id.equals("minecraft:lava"));
    }
    public boolean method_15769() { return fluid == class_3612.field_15906; }
    public boolean method_39360(class_3611 other) { return fluid == other; }
}
