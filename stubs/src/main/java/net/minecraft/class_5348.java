// Stand-in for Minecraft's StringVisitable (class_5348): only what this mod calls.
package net.minecraft;

public interface class_5348 {
    String getString();

    /** plain(String). */
    static class_5348 method_29430(String string) {
        return new class_5348() {
            @Override public String getString() { return string; }
            @Override public String toString() { return string; }
        };
    }
}
