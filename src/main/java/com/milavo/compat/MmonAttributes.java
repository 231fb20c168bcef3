/*
 * Registers three custom ranged attributes in the attribute registry under the "mmon" namespace
 * while the class loads, since each static field is initialized by calling register; init only has
 * to be called to trigger that load.
 */
package com.milavo.compat;

import net.minecraft.class_1320;
import net.minecraft.class_1329;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Atributos custom do MMON.
 */
public class MmonAttributes {

    /**
     * Default 0, clamped to the range 0 to 1024.
     */
    public static final class_6880<class_1320> MAGIC_POWER = register("magic_power",
            new class_1329("attribute.name.mmon.magic_power", 0, 0, 1024)
                    .method_26829(true));

    public static final class_6880<class_1320> MAGIC_DEFENSE = register("magic_defense",
            new class_1329("attribute.name.mmon.magic_defense", 0, 0, 40)
                    .method_26829(true));

    /**
     * Default 20 with a floor of 1, so this attribute never resolves to zero.
     */
    public static final class_6880<class_1320> MAX_MANA = register("max_mana",
            new class_1329("attribute.name.mmon.max_mana", 20, 1, 1024)
                    .method_26829(true));

    /**
     * Returns the registry entry rather than the bare attribute.
     */
    private static class_6880<class_1320> register(String name, class_1320 attr) {
        return class_2378.method_47985(
                class_7923.field_41190,
                class_2960.method_60655("mmon", name),
                attr);
    }

    public static void init() {
        // Chamar força o carregamento da classe, registrando os atributos
    }
}
