// Stand-in for Minecraft's StackReference (class_5630): a slot of an entity, read through get.
package net.minecraft;

public interface class_5630 {
    /** EMPTY: the reference of a slot the entity does not have. */
    class_5630 field_27860 = () -> class_1799.field_8037;
    class_1799 method_32327();
}
