// Stand-in for Minecraft's CustomPayload (class_8710): only what this mod calls.
package net.minecraft;

public interface class_8710 {
    default class_8710.class_9154 method_56479() { return null; }
    public static class class_9154<T extends class_8710> {
        public class_9154() {}
        public class_9154(Object p0) {}
    }
}
