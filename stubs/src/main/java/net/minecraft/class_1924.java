// Stand-in for Minecraft's EntityView (class_1924): only what this mod calls.
package net.minecraft;

public interface class_1924 {
    java.util.List<? extends class_1657> method_18456();
    class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative);
    class_1657 method_18460(class_1297 entity, double maxDistance);
    java.util.List<class_1297> method_8333(class_1297 except, class_238 box, java.util.function.Predicate<? super class_1297> predicate);
    <T extends class_1297> java.util.List<T> method_8390(java.lang.Class<T> type, class_238 box, java.util.function.Predicate<? super T> predicate);
}
