package com.milavo.compat.mixin;

import net.minecraft.class_454;
import net.minecraft.class_457;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Expõe a aba atualmente selecionada pro mixin de clique. */
@Mixin(class_457.class)
public interface AdvancementsScreenAccessor {

    /**
     * The value can be null when no tab is selected; the caller checks for that.
     */
    @Accessor("selectedTab")
    class_454 mmon$selectedTab();
}
