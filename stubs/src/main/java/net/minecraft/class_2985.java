// Stand-in for Minecraft's PlayerAdvancementTracker (class_2985): the criteria a player obtained, by advancement id.
package net.minecraft;

public class class_2985 {
    private final java.util.Map<class_2960, java.util.Set<java.lang.String>> obtained = new java.util.HashMap<>();
    /** grantCriterion: true when the criterion was not obtained before. */
    public boolean method_12878(class_8779 advancement, java.lang.String criterion) {
        return obtained.computeIfAbsent(advancement.comp_1919(), id -> new java.util.LinkedHashSet<>()).add(criterion);
    }
    /** getProgress */
    public class_167 method_12882(class_8779 advancement) {
        return new class_167(obtained.computeIfAbsent(advancement.comp_1919(), id -> new java.util.LinkedHashSet<>()));
    }
}
