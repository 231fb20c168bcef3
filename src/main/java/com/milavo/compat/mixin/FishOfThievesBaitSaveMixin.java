package com.milavo.compat.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Pseudo;

/**
 * Fish of Thieves ({@code com.stevekung.fishofthieves}): no início de
 * {@code method_75} do {@code BaitPreserveSavedData}, remove do
 * {@code baitStorage} as entradas cujo ItemStack está vazio.
 */
@Pseudo
@org.spongepowered.asm.mixin.Mixin(
    targets = "com.stevekung.fishofthieves.storage.BaitPreserveSavedData",
    remap = false
)
public abstract class FishOfThievesBaitSaveMixin {

    /**
     * With remap = false, the field and method names are used exactly as written.
     */
    @org.spongepowered.asm.mixin.Final
    @org.spongepowered.asm.mixin.Shadow
    private java.util.Map<class_243, class_1799> baitStorage;

    @org.spongepowered.asm.mixin.injection.Inject(
        method = "method_75",
        at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
        require = 0
    )
    private void mmoncompat$purgeEmptyBaits(
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<?> cir) {
        // Before the target method body runs, entries with an empty stack are removed from the map
        // itself, through its values view.
        this.baitStorage.values().removeIf(class_1799::method_7960);
    }
}
