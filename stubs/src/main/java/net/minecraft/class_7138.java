// Stand-in for Minecraft's NoiseConfig (class_7138): only what this mod calls.
package net.minecraft;

public class class_7138 {
    private final class_6544.class_6552 multiNoiseSampler;
    public class_7138(class_6544.class_6552 multiNoiseSampler) { this.multiNoiseSampler = multiNoiseSampler; }
    /** getMultiNoiseSampler */
    public class_6544.class_6552 method_42371() { return multiNoiseSampler; }
}
