// Stand-in for Minecraft's EntityAttributeModifier (class_1322): a record of the modifier's id, value and operation.
package net.minecraft;

/** comp_2447 = id, comp_2449 = value, comp_2450 = operation. */
public record class_1322(class_2960 comp_2447, double comp_2449, class_1322.class_1323 comp_2450) {
    /** Operation, in the order Minecraft applies them. */
    public enum class_1323 {
        field_6328, // ADD_VALUE: added to the base
        field_6330, // ADD_MULTIPLIED_BASE: the base plus additions, times the value, added
        field_6331; // ADD_MULTIPLIED_TOTAL: the total times (1 + value)
    }
}
