// Stand-in for Minecraft's PotionContentsComponent (class_1844): only what this mod calls.
package net.minecraft;

public record class_1844(java.util.Optional<class_6880<class_1842>> comp_2378, java.util.Optional<Integer> comp_2379, java.util.List<class_1293> comp_2380) {
    public static final class_1844 field_49274 = new class_1844(java.util.Optional.empty(), java.util.Optional.empty(), java.util.List.of());

    /** The potion's own effects, then the custom ones. */
    public java.lang.Iterable<class_1293> method_57397() {
        java.util.List<class_1293> all = new java.util.ArrayList<>();
        comp_2378.ifPresent(p -> all.addAll(p.comp_349().method_8049()));
        all.addAll(comp_2380);
        return all;
    }
}
