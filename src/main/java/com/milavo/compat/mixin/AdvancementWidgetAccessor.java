package com.milavo.compat.mixin;

import net.minecraft.class_167;
import net.minecraft.class_456;
import net.minecraft.class_8781;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Expõe advancement/progress de um widget de aba pro mixin de clique. */
@Mixin(class_456.class)
public interface AdvancementWidgetAccessor {

    /**
     * Lets the click mixin pass the clicked widget's advancement and progress to
     * TutorialDetailScreen.
     */
    @Accessor("advancement")
    class_8781 mmon$advancement();

    @Accessor("progress")
    class_167 mmon$progress();
}
