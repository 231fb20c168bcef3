// Stand-in for Minecraft's EntityAttribute (class_1320): keeps its translation key, default value and tracked flag.
package net.minecraft;

public class class_1320 {
    private final java.lang.String translationKey;
    private final double fallback;
    private boolean tracked;

    protected class_1320(java.lang.String translationKey, double fallback) {
        this.translationKey = translationKey;
        this.fallback = fallback;
    }
    /** setTracked: whether Minecraft sends the value to clients (kept; the stand-in sends nothing). */
    public class_1320 method_26829(boolean tracked) {
        this.tracked = tracked;
        return this;
    }
    public java.lang.String method_26830() { return translationKey; }
    /** getDefaultValue: the base value of a new instance. */
    public double method_6169() { return fallback; }
    /** clamp: a plain attribute takes any value. */
    public double method_6165(double value) { return value; }
}
