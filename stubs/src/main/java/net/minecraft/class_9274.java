// Stand-in for Minecraft's AttributeModifierSlot (class_9274): the slots this mod uses (main hand, feet, legs, chest, head).
package net.minecraft;

public enum class_9274 {
    field_49217, field_49220, field_49221, field_49222, field_49223;
    public static class_9274 method_59524(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> field_49217;
            case field_6166 -> field_49220;
            case field_6172 -> field_49221;
            case field_6174 -> field_49222;
            case field_6169 -> field_49223;
            default -> throw new IllegalArgumentException("no modifier slot here for " + slot);
        };
    }
}
