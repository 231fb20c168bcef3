// Stand-in for Minecraft's EquipmentHolder (class_9460): what wears equipment (a mob), with drop chances.
package net.minecraft;

public interface class_9460 {
    void method_5673(class_1304 slot, class_1799 stack);
    void method_5946(class_1304 slot, float dropChance);
    class_1799 method_6118(class_1304 slot);
}
