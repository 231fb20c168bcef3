// Stand-in for Minecraft's Feature (class_3031): only what this mod calls.
package net.minecraft;

public abstract class class_3031<FC extends class_3037> {
    private final com.mojang.serialization.Codec<FC> configCodec;
    public class_3031(com.mojang.serialization.Codec<FC> configCodec) { this.configCodec = configCodec; }
    /** generate: places the feature; false when nothing was placed. */
    public abstract boolean method_13151(class_5821<FC> context);
}
