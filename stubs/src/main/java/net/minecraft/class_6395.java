// Stand-in for Minecraft's ClampedModelPredicateProvider (class_6395): only what this mod calls.
package net.minecraft;

@FunctionalInterface
public interface class_6395 {
    float unclampedCall(class_1799 stack, class_638 world, class_1309 entity, int seed);
}
