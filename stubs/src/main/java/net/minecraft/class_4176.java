// Stand-in for Minecraft's FoodComponents (class_4176): only what this mod calls.
package net.minecraft;

public class class_4176 {
    public static final class_4174 field_18628 = new class_4174.class_4175().method_19238(1).method_19237(0.1f)
            .method_19239(new class_1293(class_1294.field_5899, 1200, 1), 1.0f)
            .method_19239(new class_1293(class_1294.field_5903, 300, 2), 1.0f)
            .method_19239(new class_1293(class_1294.field_5916, 300, 0), 1.0f).method_19242(); // PUFFERFISH
    public static final class_4174 field_18633 = new class_4174.class_4175().method_19238(2).method_19237(0.1f).method_19242(); // SALMON
    public static final class_4174 field_18637 = new class_4174.class_4175().method_19238(1).method_19237(0.1f).method_19242(); // TROPICAL_FISH
    public static final class_4174 field_18647 = new class_4174.class_4175().method_19238(2).method_19237(0.1f).method_19242(); // COD
}
