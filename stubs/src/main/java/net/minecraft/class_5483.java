// Stand-in for Minecraft's SpawnSettings (class_5483): only what this mod calls.
package net.minecraft;

public class class_5483 {
    public class_5483() {}
    public static class class_1964 {
        public class_1299 field_9389;
        public class_1964() {}
        public class_1964(Object p0, Object p1, Object p2, Object p3) {}
    }
}
