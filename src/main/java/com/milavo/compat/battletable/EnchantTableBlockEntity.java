package com.milavo.compat.battletable;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/** BlockEntity da Mesa de Encantamento — vazia: o tier vive no BlockState e o armazém no BattleTableStorage. */
public class EnchantTableBlockEntity extends class_2586 {
    /**
     * Holds no data; it exists only because the block provides a block entity.
     */
    public EnchantTableBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.ENCHANT_TABLE, pos, state);
    }
}
