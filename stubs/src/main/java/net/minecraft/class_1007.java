// Stand-in for Minecraft's PlayerEntityRenderer (class_1007): only what this mod calls.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 ctx, boolean slim) {
        super(ctx, new class_591<>(ctx.modelLoader.method_32072(new class_5601(
                class_2960.method_60655("minecraft", slim ? "player_slim" : "player"), "main")), slim), 0.5F);
    }
}
