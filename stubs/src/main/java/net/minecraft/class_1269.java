// Stand-in for Minecraft's ActionResult (class_1269): only what this mod calls.
package net.minecraft;

public enum class_1269 {
    field_5812, // SUCCESS
    field_21466, // CONSUME
    field_5811, // PASS
    field_5814; // FAIL

    public boolean method_23665() { return this == field_5812 || this == field_21466; }
    public static class_1269 method_29236(boolean swingHand) { return swingHand ? field_5812 : field_21466; }
}
