// Stand-in for Minecraft's SpawnSettings (class_5483): only what this mod calls.
package net.minecraft;

public class class_5483 {
    /** SpawnEntry: a weighted entity type with its group size. */
    public static class class_1964 {
        /** type */
        public final class_1299<?> field_9389;
        private final int weight;
        private final int minGroupSize;
        private final int maxGroupSize;
        public class_1964(class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
            this.field_9389 = type;
            this.weight = weight;
            this.minGroupSize = minGroupSize;
            this.maxGroupSize = maxGroupSize;
        }
        @Override public java.lang.String toString() { return field_9389 + "*(" + minGroupSize + "-" + maxGroupSize + "):" + weight; }
    }
}
