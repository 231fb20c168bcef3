/*
 * Adjusts how fast a player breaks a block by changing the return value of class_1657's
 * getBlockBreakingSpeed. Fractional bonuses from talents, the musician job, an enchantment, job
 * level and material tier are summed. The vanilla speed is then multiplied once by (1 + sum).
 * Talent ranks and job levels come from the server for class_3222 players and from JobsClientState
 * otherwise, so the hook gives a value on both sides. Example: miner break_speed rank 3 (0.15)
 * plus vein_bonus rank 2 on an ore (0.2) gives 1.35 times the original speed.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.jobs.MusicianHelper;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.jobs.client.JobsClientState;
import com.milavo.compat.weapons.EnchantHelper;
import com.milavo.compat.weapons.MaterialAptitude;
import com.milavo.compat.weapons.MaterialTier;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Applies talent, music and tool bonuses to block breaking speed. */
@Mixin(class_1657.class)
public abstract class MiningSpeedMixin {

    @Inject(method = "getBlockBreakingSpeed", at = @At("RETURN"), cancellable = true)
    private void mmoncompat$modifyBreakSpeed(class_2680 state, CallbackInfoReturnable<Float> cir) {
        class_1657 self = (class_1657)(Object)this;
        float original = cir.getReturnValue();
        float bonus = 0f;

        // Miner: break speed bonus (+5% per rank for ALL blocks)
        int minerBreakSpeed = mmoncompat$getTalentRank(self, "miner", "break_speed");
        if (minerBreakSpeed > 0) {
            bonus += minerBreakSpeed * 0.05f;
        }

        // Miner: obsidian smasher - extra bonus for very hard blocks
        if (state.method_26214(null, null) >= 50.0f) { // obsidian hardness
            int obsRank = mmoncompat$getTalentRank(self, "miner", "obsidian_smasher");
            if (obsRank > 0) {
                bonus += obsRank * 0.05f;
            }
        }

        // Miner: vein bonus - bonus for ore blocks
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        if (blockId.contains("ore")) {
            int veinRank = mmoncompat$getTalentRank(self, "miner", "vein_bonus");
            if (veinRank > 0) {
                bonus += veinRank * 0.1f;
            }
        }

        // Musician: work song - speed bonus
        if (self instanceof class_3222 sp) {
            double musicianBonus = MusicianHelper.getMusicianMultiplier(sp, "work_song");
            if (musicianBonus > 0) {
                bonus += (float) musicianBonus;
            }
        }
        // The enchant magnitude for the main-hand item is added with no sign check. A negative
        // value would lower the sum.
        bonus += (float) EnchantHelper.magnitude(self.method_6047(), "industrioso", 0.5);

        // Bônus global por Nível de Profissão
        class_1799 tool = self.method_6047();
        class_2960 toolId = class_7923.field_41178.method_10221(tool.method_7909());
        // The job-level and tier bonuses apply only to items whose registry namespace is
        // "mmon-compat".
        if ("mmon-compat".equals(toolId.method_12836())) {
            String path = toolId.method_12832();
            // The job is chosen from the item path's suffix: "_pickaxe" and "_shovel" map to
            // miner, "_hoe" maps to farmer, and any other suffix gives no job bonus.
            String job = path.endsWith("_pickaxe") || path.endsWith("_shovel") ? "miner"
                       : path.endsWith("_hoe") ? "farmer" : null;
            if (job != null) {
                int lvl = mmoncompat$getActiveJobLevel(self, job);
                // At level 30 this adds 0.30. At level 80 the result 0.80 is capped to 0.5.
                bonus += Math.min(0.5, lvl * 0.01); // 1% por nível, teto 50%
            }
            
            // Bônus de Velocidade da Carta D (na ferramenta física)
            if ((path.endsWith("_pickaxe") || path.endsWith("_shovel")) && MaterialAptitude.letterOfStack(tool) == 'D') {
                int tier = MaterialTier.tierOf(tool);
                if (tier >= 0) {
                    // The tier is clamped to 0..10 and scaled to a maximum of 0.40. Tier 5 adds
                    // 0.20, and tier 12 adds the full 0.40.
                    bonus += (Math.max(0, Math.min(10, tier)) / 10f) * 0.40f;
                }
            }
        }

        // If the summed bonus is zero or negative, the vanilla return value is left unchanged.
        if (bonus > 0) {
            cir.setReturnValue(original * (1.0f + bonus));
        }
    }

    /**
     * Server players read the rank through TalentEffectsHelper. Other players read the client
     * cache, and any exception thrown there is treated as rank 0.
     */
    private static int mmoncompat$getTalentRank(class_1657 player, String jobId, String talentId) {
        if (player instanceof class_3222 serverPlayer) {
            return TalentEffectsHelper.getRank(serverPlayer, jobId, talentId);
        } else {
            try {
                JobsClientState.TalentProgress tp = JobsClientState.getTalentProgress(jobId);
                return tp.getRank(talentId);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * The job's level while that job is active, else 0. Server players read it from the server.
     * Any other player reads the client-side cache.
     */
    private static int mmoncompat$getActiveJobLevel(class_1657 player, String jobId) {
        if (player instanceof class_3222 serverPlayer) {
            return TalentEffectsHelper.isJobActive(serverPlayer, jobId) ? TalentEffectsHelper.getJobLevel(serverPlayer, jobId) : 0;
        } else {
            return JobsClientState.isJobActive(jobId) ? JobsClientState.getProgress(jobId).level : 0;
        }
    }
}
