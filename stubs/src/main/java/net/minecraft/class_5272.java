// Stand-in for Minecraft's ModelPredicateProviderRegistry (class_5272): keeps the item model predicates registered through the mod's invoker mixin.
package net.minecraft;

public class class_5272 {
    private static final java.util.Map<class_1792, java.util.Map<class_2960, class_6395>> PREDICATES = new java.util.HashMap<>();

    // The invoker mixin's method (ModelPredicateRegistryInvoker): the stand-in host points that interface's static method here.
    public static void mmoncompat$register(class_1792 item, class_2960 id, class_6395 provider) {
        PREDICATES.computeIfAbsent(item, k -> new java.util.HashMap<>()).put(id, provider);
    }
}
