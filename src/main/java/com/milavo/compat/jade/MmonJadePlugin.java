/*
 * Adds tier lines to Jade tooltips for entities and blocks in the mmon-compat namespace. Two
 * providers each build one colored "Tier N" line through the shared tierText helper.
 * registerClient attaches the providers to Jade. The block provider tries crates, then ore keys,
 * then "planta_" paths, then a block-state property named "tier", and stops at the first that
 * applies.
 */
package com.milavo.compat.jade;

import com.milavo.compat.foods.MmonTiered;
import com.milavo.compat.mining.ModOres;
import com.milavo.compat.storage.TieredCrateBlock;

import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * The annotation lets Jade discover this class as a plugin. The two identifiers below give each
 * provider its own uid.
 */
@WailaPlugin
public class MmonJadePlugin implements IWailaPlugin {

    private static final class_2960 UID_MOB = class_2960.method_60655("mmon-compat", "mob_tier");
    private static final class_2960 UID_BLOCK = class_2960.method_60655("mmon-compat", "block_tier");

    // Paleta por tier (0..10)
    private static final int[] CORES_TIER = {
            -8749179, -10641844, -11755910, -11759714,
            -11767906, -10658392, -8762210, -6402929,
            -4689362, -3583954, -2544082
    };

    /**
     * The palette index is clamped to 0..10, but the text keeps the raw number. So tier 14 uses
     * the index-10 color and still reads "Tier 14", and tier -2 uses index 0. A null or empty
     * complement gives just "Tier N". Masking with 0xFFFFFF keeps only the low 24 bits of the
     * palette entry, so the high byte that makes these ints negative never reaches the color.
     */
    private static class_2561 tierText(int tier, String complemento) {
        int cor = CORES_TIER[Math.max(0, Math.min(10, tier))];
        String txt = "Tier " + tier + (complemento != null && !complemento.isEmpty() ? " · " + complemento : "");
        return class_2561.method_43470(txt).method_27694(s -> s.method_36139(cor & 0xFFFFFF));
    }

    // === Entidades (mobs MMon) =================================================

    static class MobTierProvider implements IEntityComponentProvider {
        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            // Entities that don't implement MmonTiered get no line. A negative tier also hides the
            // line, so it can mean "no tier".
            class_1297 e = accessor.getEntity();
            if (!(e instanceof MmonTiered t)) return;
            int tier = t.mmon$getTier();
            if (tier < 0) return;
            String variante = t.mmon$getVariant();
            // Underscores become spaces, so a variant "fire_king" shows as "Tier 3 · fire king". A
            // null or empty variant leaves only the tier.
            String nome = (variante == null || variante.isEmpty()) ? null : variante.replace('_', ' ');
            tooltip.add(tierText(tier, nome));
        }

        @Override
        public class_2960 getUid() {
            return UID_MOB;
        }
    }

    // === Blocos (crates, ores, plantas e blocos com propriedade "tier") =======

    static class BlockTierProvider implements IBlockComponentProvider {
        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            class_2248 block = accessor.getBlock();
            // The block's registry id decides everything below. Blocks outside the mmon-compat
            // namespace return before any check.
            class_2960 id = class_7923.field_41175.method_10221(block);
            if (!"mmon-compat".equals(id.method_12836())) return;
            String path = id.method_12832().toLowerCase(Locale.ROOT);

            if (block instanceof TieredCrateBlock crate) {
                // Slots are rows times 9, so a 3-row crate shows "27 slots".
                tooltip.add(tierText(crate.tier, (crate.rows * 9) + " slots"));
                return;
            }

            // Ore MMon: exibe o tier e o tipo
            String oreKey = path.replace("deepslate_", "").replace("nether_", "").replace("end_", "").replace("_ore", "");
            // Every ore variant reduces to one key: deepslate_x_ore, nether_x_ore and end_x_ore
            // become x. replace removes the text wherever it appears in the path. The first
            // matching ore wins.
            for (ModOres.Ore o : ModOres.ALL) {
                if (o.key().equals(oreKey)) {
                    tooltip.add(tierText(o.tier(), o.kind() == ModOres.Kind.METAL ? "metal" : "cristal"));
                    return;
                }
            }

            // This check runs only after the ore lookup has failed. The tier is read from the text
            // after the last "_t": "planta_trigo_t4" gives 4. If that text is not numeric, no line
            // is added. Either way it returns, so plant blocks never reach the property scan.
            if (path.startsWith("planta_")) {
                int pos = path.lastIndexOf("_t");
                if (pos > 0) {
                    try {
                        tooltip.add(tierText(Integer.parseInt(path.substring(pos + 2)), "crop"));
                    } catch (NumberFormatException ignored) {
                    }
                }
                return;
            }

            // Qualquer outro bloco com propriedade inteira "tier" no estado.
            for (class_2769<?> prop : accessor.getBlockState().method_28501()) {
                if (prop instanceof class_2758 ip && prop.method_11899().equals("tier")) {
                    tooltip.add(tierText(accessor.getBlockState().method_11654(ip), null));
                    return;
                }
            }
        }

        @Override
        public class_2960 getUid() {
            return UID_BLOCK;
        }
    }

    /**
     * The mob provider is registered against class_1308. The block provider is registered for
     * every class_2248, and its namespace check does the filtering.
     */
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEntityComponent(new MobTierProvider(), class_1308.class);
        registration.registerBlockComponent(new BlockTierProvider(), class_2248.class);
    }
}
