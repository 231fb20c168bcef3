// Stand-in for Minecraft's EntityAttributes (class_5134): the vanilla attributes this mod uses, registered with their default values and ranges.
package net.minecraft;

/**
 * Minecraft declares more attributes than these, such as gravity and fall damage multiplier; only
 * the ones listed exist in this stub.
 */
public class class_5134 {
    public static final class_6880<class_1320> field_23716 = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final class_6880<class_1320> field_23717 = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final class_6880<class_1320> field_23718 = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final class_6880<class_1320> field_23719 = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final class_6880<class_1320> field_23721 = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final class_6880<class_1320> field_23722 = register("generic.attack_knockback", 0.0, 0.0, 5.0);
    public static final class_6880<class_1320> field_23723 = register("generic.attack_speed", 4.0, 0.0, 1024.0);
    public static final class_6880<class_1320> field_23724 = register("generic.armor", 0.0, 0.0, 30.0);
    public static final class_6880<class_1320> field_23725 = register("generic.armor_toughness", 0.0, 0.0, 20.0);
    public static final class_6880<class_1320> field_23726 = register("generic.luck", 0.0, -1024.0, 1024.0);
    public static final class_6880<class_1320> field_23728 = register("generic.jump_strength", 0.42, 0.0, 32.0);
    public static final class_6880<class_1320> field_47758 = register("player.block_interaction_range", 4.5, 0.0, 64.0);
    public static final class_6880<class_1320> field_47759 = register("player.entity_interaction_range", 3.0, 0.0, 64.0);
    public static final class_6880<class_1320> field_47760 = register("generic.scale", 1.0, 0.0625, 16.0);
    public static final class_6880<class_1320> field_47761 = register("generic.step_height", 0.6, 0.0, 10.0);
    public static final class_6880<class_1320> field_49076 = register("player.block_break_speed", 1.0, 0.0, 1024.0);
    public static final class_6880<class_1320> field_49079 = register("generic.safe_fall_distance", 3.0, -1024.0, 1024.0);
    public static final class_6880<class_1320> field_51578 = register("generic.water_movement_efficiency", 0.0, 0.0, 1.0);
    public static final class_6880<class_1320> field_51583 = register("generic.oxygen_bonus", 0.0, 0.0, 1024.0);

    /** Registers the attribute under minecraft:<id>, with Minecraft's default, minimum and maximum. */
    private static class_6880<class_1320> register(java.lang.String id, double fallback, double min, double max) {
        // Minecraft also marks several attributes, such as max health and movement speed, as
        // tracked for client sync; nothing here sets that.
        return class_2378.method_47985(class_7923.field_41190, class_2960.method_60656(id),
                new class_1329("attribute.name." + id, fallback, min, max));
    }

    private class_5134() {}
}
