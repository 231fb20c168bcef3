package com.milavo.compat.mixin;

import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.jobs.ActiveAbilityHandler;
import com.milavo.compat.jobs.AssassinShadows;
import com.milavo.compat.jobs.BerserkerFury;
import com.milavo.compat.jobs.ButcherCuts;
import com.milavo.compat.jobs.ComboKillTracker;
import com.milavo.compat.jobs.CommanderOrders;
import com.milavo.compat.jobs.ContributionTracker;
import com.milavo.compat.jobs.DotManager;
import com.milavo.compat.jobs.GiantWeight;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.jobs.JokerMinions;
import com.milavo.compat.jobs.JokerTricks;
import com.milavo.compat.jobs.MarkManager;
import com.milavo.compat.jobs.ReaperMarks;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.jobs.WarlockSouls;
import com.milavo.compat.weapons.WeaponAffinity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1439;
import net.minecraft.class_1588;
import net.minecraft.class_1676;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook em LivingEntity.onDeath (raiz de monsters/players). Executado
 * server-side. Resolve o player responsável pela kill e divide XP entre ele +
 * contribuidores (ContributionTracker).
 */
@Mixin(class_1309.class)
public abstract class EntityKillMixin {

    /**
     * Runs at the start of every living entity's death, players included, before the vanilla death
     * handling.
     */
    @Inject(method = "onDeath", at = @At("HEAD"))
    private void mmoncompat$onEntityDeath(class_1282 source, CallbackInfo ci) {
        class_1309 self = (class_1309)(Object) this;
        // Stops on the client side. Everything below casts the world to the server type and grants
        // XP, so it must only run server-side.
        if (self.method_37908().method_8608()) return;

        // ===== "Última Risada" — debuffs em área nos mobs ao morrer =====
        if (self instanceof class_3222 dyingPlayer) {
            // Applies to every living mob within 6 blocks of the dying player's box. Both effects
            // last 100 ticks (5 s at 20 ticks/s). The first is at amplifier 2, which is level III.
            if (TalentEffectsHelper.getAnyClassRank(dyingPlayer, "last_laugh") > 0) {
                class_3218 sw = (class_3218) dyingPlayer.method_37908();
                var nearby = sw.method_8390(class_1308.class,
                    dyingPlayer.method_5829().method_1014(6.0), e -> e.method_5805());
                for (var m : nearby) {
                    m.method_6092(new class_1293(class_1294.field_5909, 100, 2));
                    m.method_6092(new class_1293(class_1294.field_5916, 100, 0));
                }
                sw.method_14199(class_2398.field_11249,
                    dyingPlayer.method_23317(), dyingPlayer.method_23318() + 1, dyingPlayer.method_23321(),
                    30, 2.0, 1.0, 2.0, 0.2);
            }
        }

        // A null here means no player gets credit, so none of the kill skills, XP or talents below
        // fire.
        class_3222 player =
            resolveKiller(self, source);
        if (player == null) return;

        // ===== Skills disparadas por kill que não dependem de XP =====
        // Berserker: fúria ao matar
        BerserkerFury.onKill(player);
        // Gigante: stack de Peso
        GiantWeight.onKill(player);
        // Talhador: Cortes Fatais
        ButcherCuts.onKill(player);
        // Ceifador: Marcas
        ReaperMarks.onKill(player, self);
        // Comandar: ordem "Na Tropa"
        CommanderOrders.onKillNaTropa(player);
        // Assassino: Sombras
        AssassinShadows.onKill(player, self.method_5667());
        // Bruxo: almas
        WarlockSouls.onKill(player);

        // ===== XP: quem mata e os contribuidores recebem conforme o multiplicador de share =====
        List<class_3222> contributors =
            ContributionTracker.getContributorsAndClear(self, player);
        // Computed once from the contributor count and passed unchanged to both the killer and
        // every assist.
        double shareMultiplier = ContributionTracker.getShareMultiplier(contributors.size());

        JobXpHandler.handleEntityKill(player, self, source, shareMultiplier);
        for (class_3222 contrib : contributors) {
            // The contributor list may contain the killer. Skipping by identity keeps the killer
            // from also getting assist XP.
            if (contrib == player) continue; // já processou acima
            JobXpHandler.handleEntityKillAssist(contrib, self, source, shareMultiplier);
        }

        // Talento "slayer combo_kill": conta kills de monstros hostis
        int comboRank = TalentEffectsHelper.getRank(player, "slayer", "combo_kill");
        // Only victims of type class_1588 count toward the combo. Other kills are ignored even
        // with the talent.
        if (comboRank > 0 && self instanceof class_1588) {
            ComboKillTracker.recordKill(player);
        }

        // ===== Class Talent Effects (kill-triggered) =====

        // Adrenalina: -2s em todos os CDs por kill
        if (TalentEffectsHelper.getAnyClassRank(player, "adrenaline") > 0) {
            // 2000 ms is 2 s off each cooldown.
            ActiveAbilityHandler.reduceCooldowns(player, 2000L);
        }
        // Reset On Kill do Staff: zera os cooldowns ao matar
        if (WeaponAffinity.hasStaffResetOnKill(player)) {
            // Runs after the Adrenaline reduction, so when both apply the cooldowns end at zero.
            ActiveAbilityHandler.clearCooldowns(player);
        }
        // Afinidade: proc on-kill
        WeaponAffinity.onKillProc(player);
        // Raise Dead: spawn golem temporário ao matar mob
        if (TalentEffectsHelper.getAnyClassRank(player, "raise_dead") > 0) {
            class_3218 sw = (class_3218) self.method_37908();
            class_1439 golem = new class_1439(
                class_1299.field_6147, sw);
            golem.method_5808(self.method_23317(), self.method_23318(), self.method_23321(), 0, 0);
            golem.method_6499(true);
            // Health is set to 10 before spawning. The effect below lasts 1200 ticks (60 s).
            golem.method_6033(10);
            golem.method_6092(new class_1293(
                class_1294.field_5912, 1200, 0));
            sw.method_8649(golem);
            // Removido após 60 s, mesma duração do efeito acima
            CompletableFuture.delayedExecutor(60, TimeUnit.SECONDS, sw.method_8503())
                .execute(() -> { if (golem.method_5805()) golem.method_31472(); });
        }
        // Soul Shield: ao matar mob, +1 amp absorption stack (cap 3)
        if (TalentEffectsHelper.getAnyClassRank(player, "soul_shield") > 0) {
            // Starting at -1 makes the first stack amplifier 0. Existing amplifier 1 becomes 2,
            // and the cap is 3 (four levels). An amplifier above 3 from elsewhere is lowered to 3.
            // Each kill refreshes the duration to 300 ticks (15 s).
            int curAmp = -1;
            var ef = player.method_6112(class_1294.field_5898);
            if (ef != null) curAmp = ef.method_5578();
            int newAmp = Math.min(curAmp + 1, 3);
            player.method_6092(new class_1293(
                class_1294.field_5898,
                300, newAmp, true, false, true));
        }
        // Doom: dano mágico em área quando alvo com DoT ou marca morre
        if (TalentEffectsHelper.getAnyClassRank(player, "doom") > 0) {
            // Fires only if the victim had a DoT or a positive mark bonus, both looked up by its
            // UUID.
            if (DotManager.hasDot(self.method_5667())
                    || MarkManager.getBonus(self.method_5667()) > 0) {
                class_3218 sw = (class_3218) self.method_37908();
                // Hits other living mobs within 4 blocks for 4 damage each. The victim itself is
                // excluded, and players are not mob instances, so they are not hit.
                var nearby = sw.method_8390(class_1308.class,
                    self.method_5829().method_1014(4.0),
                    e -> e.method_5805() && e != self);
                for (var m : nearby) {
                    m.method_5643(sw.method_48963().method_48831(), 4.0f);
                }
                sw.method_14199(class_2398.field_22246,
                    self.method_23317(), self.method_23318() + 0.5, self.method_23321(), 30, 1.0, 1.0, 1.0, 0.1);
            }
        }
        // Bloodlust — cura ao matar
        int bloodlustRank = TalentEffectsHelper.getAnyClassRank(player, "bloodlust");
        if (bloodlustRank > 0) {
            // 1 HP per rank. Health is checked before healing: at rank 2 with 5/20 HP (below 6,
            // which is 30%), the heal is 4.
            float heal = bloodlustRank * 1.0f;
            // cura dobrada abaixo de 30% da vida máxima
            if (player.method_6032() < player.method_6063() * 0.30f) {
                heal *= 2;
            }
            player.method_6025(heal);
        }
        // Soul Siphon — chance de gerar 1 alma ao matar
        int soulSiphonRank = TalentEffectsHelper.getAnyClassRank(player, "soul_siphon");
        // 5% chance per rank, so rank 3 gives 15%. Rank 20 or higher always triggers.
        if (soulSiphonRank > 0 && player.method_59922().method_43057() < 0.05f * soulSiphonRank) {
            WarlockSouls.gain(player, 1.0f);
            player.method_7353(class_2561.method_43470("§5☠ Sifão: +1 alma"), true);
        }
        // Life Drain — kill com dano mágico = cura parcial
        int lifeDrainRank = TalentEffectsHelper.getAnyClassRank(player, "life_drain");
        if (lifeDrainRank > 0 && isMagicDamage(source)) {
            // 0.5 HP per rank, so rank 3 heals 1.5.
            float heal = lifeDrainRank * 0.5f;
            player.method_6025(heal);
        }
    }

    /** Resolve quem deu o golpe final — direto, minion summon ou CC capturada. */
    private static class_3222 resolveKiller(class_1309 killed, class_1282 source) {
        // A direct player attacker wins immediately. Otherwise the attacker's owner is tried in
        // this order: Joker minions, Invoker summon registry, Invoker tags, then Joker CC. The
        // first non-null owner wins.
        if (source.method_5529() instanceof class_3222 p) return p;
        class_1297 atk = source.method_5529();
        // Without an attacker entity or a server there is nothing to resolve.
        if (atk == null || killed.method_5682() == null) return null;
        UUID owner = JokerMinions.ownerOf(atk.method_5667());
        if (owner == null) owner = InvokerSummons.ownerOf(atk.method_5667());
        // Fallback: tags dos summons Invoker carregam o UUID do dono.
        if (owner == null) owner = InvokerSummons.ownerFromTags(atk);
        if (owner == null) owner = JokerTricks.ccOwnerOf(atk.method_5667());
        if (owner != null) {
            // The owner is looked up only among online players. An offline owner yields null, so
            // nobody is credited.
            return killed.method_5682().method_3760().method_14602(owner);
        }
        return null;
    }

    private static boolean isMagicDamage(class_1282 source) {
        // Matching is case-sensitive. "indirectMagic" is not caught by contains("magic"), which is
        // why it is checked by equality. "thorns" is also counted as magic.
        String msgId = source.method_48792().comp_1242();
        if (msgId.equals("magic") || msgId.equals("indirectMagic") || msgId.equals("thorns")
            || msgId.contains("spell") || msgId.contains("magic") || msgId.contains("arcane")
            || msgId.contains("fire_magic") || msgId.contains("frost")
            || msgId.contains("wizards")) {
            return true;
        }
        // Fonte direta que não é projétil: decide pelo tipo da entidade
        if (source.method_5526() != null && !(source.method_5526() instanceof class_1676)) {
            // Only non-projectile direct sources reach this. The decision rests on substrings of
            // the entity type's string form.
            String sourceType = source.method_5526().method_5864().toString();
            return sourceType.contains("spell") || sourceType.contains("magic");
        }
        return false;
    }
}
