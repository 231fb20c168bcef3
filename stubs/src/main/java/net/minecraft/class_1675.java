// Stand-in for Minecraft's ProjectileUtil (class_1675): only what this mod calls.
package net.minecraft;

public class class_1675 {
    /** raycast: the nearest entity in box (matching predicate) whose bounding box the segment min→max crosses within maxDistanceSq; null when none. */
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box,
                                          java.util.function.Predicate<class_1297> predicate, double maxDistanceSq) {
        double best = maxDistanceSq;
        class_1297 hitEntity = null;
        class_243 hitPos = null;
        for (class_1297 other : entity.method_37908().method_8333(entity, box, predicate)) {
            class_238 otherBox = other.method_5829();
            java.util.Optional<class_243> hit = otherBox.method_992(min, max);
            if (otherBox.method_1006(min)) {
                if (best >= 0.0) {
                    hitEntity = other;
                    hitPos = hit.orElse(min);
                    best = 0.0;
                }
            } else if (hit.isPresent()) {
                double d = min.method_1025(hit.get());
                if (d < best) {
                    hitEntity = other;
                    hitPos = hit.get();
                    best = d;
                }
            }
        }
        return hitEntity == null ? null : new class_3966(hitEntity, hitPos);
    }
}
