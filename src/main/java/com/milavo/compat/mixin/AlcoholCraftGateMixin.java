package com.milavo.compat.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1714;
import net.minecraft.class_1731;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3955;
import net.minecraft.class_7923;
import net.minecraft.class_8566;
import net.minecraft.class_8786;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gate de álcool na craft. Quando a receita produz uma bebida alcoólica,
 * limpa o slot de resultado e cancela a atualização.
 */
@Mixin(class_1714.class)
public abstract class AlcoholCraftGateMixin {

    /**
     * Runs at HEAD so a cancelled call skips all of the vanilla result computation.
     */
    @Inject(method = "updateResult", at = @At("HEAD"), cancellable = true)
    private static void mmoncompat$blockAlcohol(
            class_1703 handler, class_1937 world, class_1657 player,
            class_8566 craftingInventory, class_1731 resultInventory,
            class_8786<class_3955> recipe,
            CallbackInfo ci) {

        // With no matching recipe, vanilla handles the result slot unchanged.
        if (recipe == null) return;
        class_1799 resultStack = recipe.comp_1933().method_8110(world.method_30349());
        if (!isAlcohol(resultStack.method_7909())) return;

        // Slot 0 is emptied before cancelling, because the cancelled method would otherwise leave
        // the previous result in place.
        resultInventory.method_5447(0, class_1799.field_8037);
        ci.cancel();
    }

    /** Produto alcoólico se o item não é do vanilla e o path do ID contém qualquer um destes. */
    private static boolean isAlcohol(class_1792 item) {
        class_2960 id = class_7923.field_41178.method_10221(item);
        // Items in the vanilla namespace never count, whatever their path.
        if ("minecraft".equals(id.method_12836())) return false;
        String path = id.method_12832();
        // Plain substring match anywhere in the path, so "red_wine_bottle" also matches.
        return path.contains("beer") || path.contains("wine")
            || path.contains("mead") || path.contains("rum")
            || path.contains("cider");
    }
}
