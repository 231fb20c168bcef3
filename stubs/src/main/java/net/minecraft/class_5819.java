// Stand-in for Minecraft's Random (class_5819): only what this mod calls.
package net.minecraft;

public interface class_5819 {
    int method_43048(int bound);
    boolean method_43056();
    float method_43057();
    double method_43058();

    /** A new random source, seeded from the clock. */
    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return new class_5819() {
            @Override public int method_43048(int bound) { return random.nextInt(bound); }
            @Override public boolean method_43056() { return random.nextBoolean(); }
            @Override public float method_43057() { return random.nextFloat(); }
            @Override public double method_43058() { return random.nextDouble(); }
        };
    }
}
