package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.FoodTierConfig;
import com.milavo.compat.jobs.JobConfig;
import com.milavo.compat.jobs.JobDefinition;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JobXpHandler;

import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

/**
 * Qualidade da colheita na quebra de uma planta de farmer: sorteia a qualidade
 * ({@link CropQuality}) e multiplica os drops recém-nascidos em volta da planta
 * (Comum ×1, Boa ×2, Excelente ×3). A semente da própria lavoura fica inteira.
 *
 * <p>Escopo FAZENDEIRO: lavoura vanilla madura ({@code CropBlock}) + alvos do
 * farmer em {@link FoodTierConfig#isFarmerBreak}. Folhas com fruto
 * ({@code LeafCropBlock}) ficam de fora.
 */
public final class CropQualityHooks {
    private CropQualityHooks() {}

    /**
     * Rola a qualidade da quebra de um alvo de farmer e multiplica os drops na
     * posição da planta. Se algo foi multiplicado, avisa na action bar e dá o XP
     * de qualidade.
     *
     * @param state estado do bloco quebrado.
     * @return qualidade sorteada (Boa/Excelente), 0 se não aplicou.
     */
    public static int bonusHarvest(class_1937 world, class_2338 pos, class_3222 player,
                                   class_2680 state, String blockId) {
        // Every early exit returns COMMON (0). Once rolled, the quality is returned even if no
        // drop was found to multiply.
        if (!(world instanceof class_3218 sw)) return CropQuality.COMMON;
        if (!isFarmerCrop(state, blockId)) return CropQuality.COMMON; // só lavoura/frutíferas

        // Progress is looked up by player UUID, and quality applies only while the farmer job is
        // active.
        JobProgress data = JobProgressState.get(player.method_5682()).getProgress(player.method_5667());
        if (!data.isJobActive("farmer")) return CropQuality.COMMON;  // qualidade = job de FAZENDEIRO

        int quality = CropQuality.rollHarvest(player, data.getLevel("farmer"), sw.method_8409());
        if (quality <= 0) return CropQuality.COMMON; // Comum NÃO multiplica

        int mult = CropQuality.multiplier(quality);

        // Drops recém-criados (idade 0) em volta da planta.
        List<class_1542> drops = sw.method_8390(class_1542.class, new class_238(pos).method_1014(1.5),
                ie -> ie.method_6985() == 0 && !ie.method_6983().method_7960() && ie.method_24921() == null);
        // Semente da lavoura fica inteira; o resto multiplica.
        class_1792 seedItem = state.method_26204() instanceof class_2302 crop
                ? crop.method_8389() : null;
        // With a non-crop block seedItem is null, so no stack is kept back and every drop
        // multiplies.
        boolean multiplicou = false;
        for (class_1542 ie : drops) {
            class_1799 s = ie.method_6983();
            // Stacks of the crop's own seed item stay unmultiplied, except when they carry
            // component field_50075.
            if (!s.method_57826(class_9334.field_50075) && s.method_7909() == seedItem) continue;
            // Example: 40 items at ×3 gives 120. With max 64 the original becomes 64 and one extra
            // entity of 56 is spawned.
            int total = s.method_7947() * mult;
            int max = s.method_7914();
            // O que passar do tamanho máximo da pilha vira entidades extras,
            // cópias da pilha com a contagem restante.
            s.method_7939(Math.min(total, max));
            ie.method_6979(s);
            // When total fits in max, resto is zero or negative and no extras spawn.
            int resto = total - max;
            while (resto > 0) {
                class_1799 extra = s.method_46651(Math.min(resto, max));
                class_1542 nova = new class_1542(sw, ie.method_23317(), ie.method_23318(), ie.method_23321(), extra);
                nova.method_6988();
                sw.method_8649(nova);
                resto -= max;
            }
            multiplicou = true;
        }
        // Só avisa e dá XP se algum drop foi multiplicado.
        if (multiplicou) {
            // Aviso na action bar.
            player.method_7353(class_2561.method_43470("§7Colheita " + CropQuality.label(quality) + " §7×" + mult), true);

            // XP de qualidade da colheita: chave HARVEST_QUALITY do job (_good/_excellent).
            JobConfig jobCfg = MMONCompat.getJobConfig();
            JobDefinition jdef = jobCfg != null ? jobCfg.getJob("farmer") : null;
            if (jdef != null) {
                // The XP key suffix follows the quality. A missing job definition or xp of 0
                // grants nothing.
                int xp = jdef.getXpFor("HARVEST_QUALITY", quality >= CropQuality.EXCELLENT ? "_excellent" : "_good");
                if (xp > 0) JobXpHandler.grantXp(player, "farmer", xp, jobCfg);
            }
        }
        return quality;
    }

    /** Alvo é lavoura do farmer? CropBlock madura ou alvo do farmer no FoodTierConfig. */
    private static boolean isFarmerCrop(class_2680 state, String blockId) {
        // Folhas com fruto (LeafCropBlock) ficam de fora.
        if (state.method_26204().getClass().getName().endsWith(".LeafCropBlock")) return false;
        // A CropBlock counts only when method_9825 holds, and then FoodTierConfig is not
        // consulted.
        if (state.method_26204() instanceof class_2302 crop) return crop.method_9825(state);
        FoodTierConfig tiers = FoodTierConfig.get();
        return tiers != null && tiers.isFarmerBreak(blockId);
    }
}
