package com.milavo.compat.decor;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.mixin.BlockEntityTypeAccessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Re-tinge os móveis do Macaw's Furniture para a madeira Jacaranda (MMON).
 *
 * A "receita" da mod: use a classe concreta EXATA de cada móvel e repasse as
 * mesmas propriedades (cópia das propriedades da versão oak). Móveis que não
 * existirem no registro são pulados.
 */
public final class McwWoods {

    private McwWoods() {}

    /** Madeiras extras a adicionar. */
    public static final String[] WOODS = { "jacaranda" };

    /** Conjunto de móveis do mcwfurnitures (procurados como "oak_" + tipo). */
    public static final String[] TYPES = {
            "bookshelf", "bookshelf_cupboard", "bookshelf_drawer", "chair",
            "coffee_table", "counter", "covered_desk", "cupboard_counter",
            "desk", "double_drawer", "double_drawer_counter", "double_kitchen_cabinet",
            "double_wardrobe", "drawer", "drawer_counter", "end_table",
            "glass_kitchen_cabinet", "glass_table", "kitchen_cabinet",
            "kitchen_sink", "large_drawer", "lower_bookshelf_drawer",
            "lower_triple_drawer", "modern_chair", "modern_desk",
            "modern_wardrobe", "stool_chair", "striped_chair", "table",
            "triple_drawer", "wardrobe"
    };

    /** Blocos registrados — usados para pôr pra renderizar (alpha/transparência). */
    public static final List<class_2248> REGISTERED = new ArrayList<>();

    /**
     * Looks up each "oak_" + type block of mcwfurnitures and registers one copy per wood.
     * McwWoodsClient.register() reads REGISTERED, so this must run first.
     */
    public static void register() {
        int ok = 0, falha = 0;
        for (String wood : WOODS) {
            for (String type : TYPES) {
                class_2248 oak = class_7923.field_41175
                        .method_17966(class_2960.method_60655("mcwfurnitures", "oak_" + type))
                        .orElse(null);
                // A missing oak block counts as a failure, not an error. That way an absent mod
                // yields one summary line instead of a warning per type.
                if (oak == null) { falha++; continue; }
                class_2248 variante;
                try {
                    // The variant uses the oak block's exact runtime class. That class must have a
                    // public constructor taking only the settings, otherwise the type is skipped
                    // with a warning.
                    variante = oak.getClass()
                            .getConstructor(class_4970.class_2251.class)
                            .newInstance(class_4970.class_2251.method_9630(oak));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // RuntimeException pega UnsupportedOperationException/IllegalArgument
                    // que ReflectiveOperationException não cobre
                    MMONCompat.LOGGER.warn("[MMON Móveis] {}_{}: não deu pra instanciar {} ({})",
                            wood, type, oak.getClass().getSimpleName(), e.toString());
                    falha++;
                    continue;
                }
                // The id joins wood and type, e.g. "jacaranda" + "chair" gives
                // mmon-compat:jacaranda_chair. The same id is used for both the block and its
                // item.
                class_2960 id = class_2960.method_60655("mmon-compat", wood + "_" + type);
                class_2378.method_10230(class_7923.field_41175, id, variante);
                class_2378.method_10230(class_7923.field_41178, id,
                        new class_1747(variante, new class_1792.class_1793()));
                // registra pra alpha/transparência
                REGISTERED.add(variante);
                // móvel com block entity (armário/mesa etc.) — amplia o "type"
                // pra aceitar a variante também
                ampliaBlockEntity(oak, variante);
                ok++;
            }
        }
        // Zero successes with some failures is read as the mod not being loaded. This also covers
        // the case where every instantiation failed.
        if (falha > 0 && ok == 0) {
            MMONCompat.LOGGER.warn("[MMON Móveis] Macaw's Furniture não carregado — {} móveis de madeira própria pulados", falha);
        } else {
            MMONCompat.LOGGER.info("[MMON Móveis] {} móveis registrados em {} madeira(s) da escada{}",
                    ok, WOODS.length, falha > 0 ? " (" + falha + " falharam)" : "");
        }
    }

    /** Adiciona o bloco-variante ao BlockEntityType do BE do bloco-original, quando
     *  ele tem um (armário/mesa etc. do mcwfurnitures). Best-effort. */
    private static void ampliaBlockEntity(class_2248 oak, class_2248 variante) {
        // Only blocks that implement class_2343 can carry a block entity; all others are left
        // untouched.
        if (!(oak instanceof class_2343 eb)) return;
        try {
            // A throwaway block entity is built at the origin with the default state only to read
            // its type. It is never placed in a world.
            class_2586 be = eb.method_10123(class_2338.field_10980, oak.method_9564());
            if (be == null) return;
            class_2591<?> tipo = be.method_11017();
            var acc = (BlockEntityTypeAccessor) (Object) tipo;
            // The set is copied and swapped through the accessor rather than changed in place. It
            // is only written when the variant was not already present.
            Set<class_2248> blocos = new HashSet<>(acc.mmon$blocks());
            if (blocos.add(variante)) acc.mmon$setBlocks(blocos);
        } catch (RuntimeException e) {
            MMONCompat.LOGGER.warn("[MMON Móveis] block entity de {} não ampliado: {}",
                    class_7923.field_41175.method_10221(variante), e.toString());
        }
    }
}
