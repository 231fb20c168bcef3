package com.milavo.compat.mixin;

import net.minecraft.class_1269;
import net.minecraft.class_1777;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Selamento: vanilla End Portal Frames cannot be activated with an Ender Eye.
 * The End must be reached through the Núcleo do End path. We intercept the eye
 * right-click on the frame and deny the interaction; the message points the
 * player to the right path.
 */
@Mixin(class_1777.class)
public abstract class EnderEyeFrameMixin {

    @Inject(method = "useOnBlock", at = @At("HEAD"), cancellable = true)
    private void mmon$noFrameActivation(class_1838 context,
            CallbackInfoReturnable<class_1269> cir) {
        // Clicks on any other block fall through untouched, so the eye keeps its normal behaviour
        // elsewhere.
        if (!context.method_8045().method_8320(context.method_8037())
                .method_27852(class_2246.field_10398)) return;

        // The message goes out only on the server and only to a server player, so it is shown
        // once.
        if (!context.method_8045().method_8608()
                && context.method_8036() instanceof class_3222 sp) {
            sp.method_7353(class_2561.method_43470(
                    "§5O portal vanilla está selado — crie um §dNúcleo do End§5 (T9)."), true);
        }
        // The result is set on both sides, so neither the client nor the server runs the vanilla
        // frame filling.
        cir.setReturnValue(class_1269.field_5814);
    }
}
