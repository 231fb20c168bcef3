/*
 * Adds the equipped title to the name returned by class_1657's getDisplayName, for server players
 * only. The prefix is built as a literal "[display] " styled with the title's color, and the
 * original name is appended to it as a sibling.
 */
package com.milavo.compat.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.milavo.compat.titles.TitleCatalog;
import com.milavo.compat.titles.TitleService;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Prepends the equipped Title to the player's chat/display name. Never
 *  breaks the name: on any failure the original is returned. */
@Mixin(class_1657.class)
public abstract class PlayerDisplayNameMixin {

    @ModifyReturnValue(method = "getDisplayName", at = @At("RETURN"))
    private class_2561 mmon$tituloNoChat(class_2561 original) {
        if (!((Object) this instanceof class_3222 sp)) return original;
        try {
            TitleCatalog.Title t = TitleService.equipped(sp);
            if (t == null) return original;
            // For example, a title with display "Herói" turns the name into "[Herói] " followed by
            // the original text.
            return class_2561.method_43470("[" + t.display() + "] ")
                    .method_27694(s -> s.method_36139(t.color()))
                    .method_10852(original);
        } catch (Throwable ignored) {
            // Catching Throwable means even errors from TitleService fall back to the unchanged
            // name.
            return original;
        }
    }
}
