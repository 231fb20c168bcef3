package com.milavo.compat.mixin;

import com.milavo.compat.jobs.TalentEffectsHelper;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Efeitos de combate: bônus de dano de talentos (crítico, backstab, rank de alvo,
 * reagentes, afinidade, matador por tipo...) + efeitos ao acertar (dots, stacks,
 * drenos, contra-ataque...). Dois pontos no damage do alvo:
 *  - MODIFY-VARIABLE no HEAD (amount): aplica o BÔNUS no DANO REAL.
 *  - RETURN: aplica os EFEITOS colaterais (dots/buffs) depois do hit.
 */
@Mixin(class_1309.class)
public abstract class CombatEffectsMixin {

    @Shadow
    protected float field_6253; // lastDamageTaken (no hurt protegido)

    /**
     * Modifica o dano real aplicado ao alvo: passivas de tier, stasis, link, reduções do
     * jogador atingido, bônus de pets/invocações e todos os bônus do jogador atacante.
     */
    @ModifyVariable(method = "damage", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float mmoncompat$combatDamageBonus(float amount, class_1282 source) {
        class_1309 self = (class_1309) (Object) this;

        // Passivas de tier do mob: ignoradas quando o hit cai na janela de i-frame
        // (amount <= último dano aplicado) e a fonte não fura invulnerabilidade.
        final boolean ignoradoPeloIFrame = self.field_6008 > 10 && amount <= this.field_6253
                && !source.method_48789(net.minecraft.class_8103.field_42969);
        // Outside the i-frame window, mob tier passives run first and may cancel the hit. A result
        // of 0 or less ends here, before any Link, class or attacker effect runs.
        if (!ignoradoPeloIFrame) {
            amount = com.milavo.compat.foods.MobTierPassives.onMobHurt(self, source, amount);
            if (amount <= 0f) return 0f;
        }

        // Em Stasis: o jogador não toma dano.
        if (self instanceof net.minecraft.class_3222 emStasis
                && com.milavo.compat.jobs.ActiveAbilityHandler.inStasis(emStasis.method_5667())) {
            // This returns before Link and the victim class hooks, so a player in Stasis gives the
            // partner nothing and triggers no Keeper, Pacifier or Bard reaction.
            return 0f;
        }
        // Link: divide metade do dano recebido com o vínculo (até 32 blocos).
        // Guard reentrância evita ping-pong A<->B.
        if (self instanceof net.minecraft.class_3222 vinculado && !linkShare.get()) {
            java.util.UUID par = com.milavo.compat.jobs.ActiveAbilityHandler.linkPartner(vinculado.method_5667());
            if (par != null && vinculado.method_5682() != null) {
                net.minecraft.class_3222 parceiro =
                        vinculado.method_5682().method_3760().method_14602(par);
                if (parceiro != null && parceiro.method_5805()
                        && parceiro.method_5858(vinculado) <= 32.0 * 32.0) {
                    float metade = amount / 2f;
                    // The flag is set only around the partner's damage call, so the partner's own
                    // pass through this hook skips the Link branch and cannot send half back. The
                    // finally clears it even if that call throws.
                    linkShare.set(true);
                    try {
                        parceiro.method_5643(
                                parceiro.method_51469().method_48963().method_48830(),
                                metade);
                    } finally {
                        linkShare.set(false);
                    }
                    // The victim keeps the other half, and later reductions apply only to it.
                    // Example: 10 damage sends 5 to the partner, then fire and class reductions
                    // start from 5.
                    amount = metade;
                }
            }
        }
        // Dano de fogo RECEBIDO reduzido pelo valor da família de reagente "ember" (máx 90%).
        if (self instanceof net.minecraft.class_3222 vitima
                && source.method_48789(net.minecraft.class_8103.field_42246)) {
            double red = com.milavo.compat.foods.FoodBuffManager.reagentFamilyValue(vitima, "ember");
            // The reduction is capped at 90%. A value of 0.4 leaves 60%, and a value of 1.5 still
            // leaves 10%.
            if (red > 0) amount *= (float) (1.0 - Math.min(0.90, red));
        }
        // Jogador atingido: Berserker e Giant Weight ajustam o dano tomado; Keeper registra e
        // redireciona ao Sentinela; Pacifier e Bardo reagem ao dano recebido.
        if (self instanceof net.minecraft.class_3222 vitimaFuria) {
            // Order matters. Berserker and Giant Weight adjust amount first, Keeper records and
            // Pacifier react to that adjusted value, and Bard sees what remains after Keeper's
            // redirect.
            amount = com.milavo.compat.jobs.BerserkerFury.modifyDamageTaken(vitimaFuria, amount);
            amount = com.milavo.compat.jobs.GiantWeight.modifyDamageTaken(vitimaFuria, source, amount);
            com.milavo.compat.jobs.KeeperSentinel.onDamageTaken(vitimaFuria, source, amount);
            com.milavo.compat.jobs.PacifierSerenity.onDamageTaken(vitimaFuria, source);
            amount = com.milavo.compat.jobs.KeeperSentinel.redirect(vitimaFuria, amount);
            com.milavo.compat.jobs.BardPerformance.onDamageTaken(vitimaFuria, amount);
        }
        // Mob atacante: acerto do lobo do Druida + bônus de dano de pet do Commander.
        if (source.method_5529() instanceof net.minecraft.class_1308 loboDr) {
            com.milavo.compat.jobs.DruidSeasons.onLoboHit(loboDr, self);
            float petBonus = com.milavo.compat.jobs.CommanderOrders.petDamageBonus(loboDr, self);
            // petBonus is a fraction, so 0.25 turns 8 damage into 10.
            if (petBonus > 0) amount *= 1f + petBonus;
            // Pack Leader (tamer): +dano flat quando o atacante é um pet domado de um jogador.
            if (loboDr instanceof net.minecraft.class_1321 tamedPet && tamedPet.method_35057() instanceof class_3222 petOwner) {
                double packBonus = TalentEffectsHelper.getValue(petOwner, "tamer", "pack_leader");
                if (packBonus > 0) amount += (float) packBonus;
            }
        }
        // Type Synergy: invocação cujo tipo explora a fraqueza do tipo do alvo -> +20% (só com talento).
        if (source.method_5529() instanceof net.minecraft.class_1308 atkMob && self instanceof net.minecraft.class_1308) {
            java.util.UUID dono = com.milavo.compat.invoker.InvokerSummons.ownerOf(atkMob.method_5667());
            net.minecraft.class_3222 donoP = dono == null || atkMob.method_5682() == null ? null
                    : atkMob.method_5682().method_3760().method_14602(dono);
            if (donoP != null && com.milavo.compat.jobs.TalentEffectsHelper.getAnyClassRank(donoP, "type_synergy") > 0) {
                com.milavo.compat.foods.MobScalingConfig.Variant vAtk = com.milavo.compat.foods.DamageKinds.variantOf(atkMob);
                com.milavo.compat.foods.MobScalingConfig.Variant vDef = com.milavo.compat.foods.DamageKinds.variantOf(self);
                if (vAtk != null && vDef != null
                        && com.milavo.compat.foods.DamageKinds.kindOf(vAtk) == com.milavo.compat.foods.DamageKinds.weaknessOf(
                                com.milavo.compat.foods.DamageKinds.kindOf(vDef))) {
                    // This needs a summon with a player owner holding type_synergy, and the
                    // summon's kind must equal the weakness of the target's kind. Example: 10
                    // becomes 12.
                    amount *= 1.20f;
                    com.milavo.compat.jobs.Vfx.burst((net.minecraft.class_3218) atkMob.method_37908(),
                            self.method_23317(), self.method_23323(0.8), self.method_23321(),
                            net.minecraft.class_2398.field_11208, 8, 0.4);
                }
            }
        }

        class_3222 attacker = null;
        // A direct player hit takes priority. Otherwise a player-owned projectile counts, so
        // ranged talents here apply to the shooter.
        if (source.method_5529() instanceof class_3222 sp) attacker = sp;
        else if (source.method_5526() instanceof net.minecraft.class_1676 proj
                && proj.method_24921() instanceof class_3222 shooter) attacker = shooter;
        // Attacks by non-players, or by projectiles without a player owner, keep only the
        // victim-side adjustments above.
        if (attacker == null) return amount;

        // Registra a contribuição do atacante neste alvo.
        com.milavo.compat.jobs.ContributionTracker.recordContribution(self.method_5667(), attacker.method_5667());
        // Hits dealt by Sweeping, Ricochet or the Giant splash keep their own amount and skip the attacker bonuses.
        if (cleaving) return amount;

        // Parte do dano base; os bônus abaixo somam sobre ele.
        float bonus = amount;

        final boolean isProjectile = source.method_5526() instanceof net.minecraft.class_1676;

        // Torreta afiada: projéteis +2% do dano por rank.
        if (isProjectile) {
            // Rank 5 gives +10% of amount on projectiles.
            bonus += amount * 0.02f * com.milavo.compat.jobs.TalentEffectsHelper.getAnyClassRank(attacker, "torreta_afiada");
        }

        // Crítico: atacante em queda, fora do chão e fora d'água; só melee.
        final boolean isCritical = attacker.field_6017 > 0.0F && !attacker.method_24828()
                && !attacker.method_5799() && !isProjectile;
        // Bardo: chance de crítico concedida pela banda.
        float bardCrit = com.milavo.compat.jobs.BardBuffs.critChance(attacker.method_5667());
        // This roll is not limited to melee, so the band's crit can also land on projectiles, and
        // it can stack with a natural crit.
        if (bardCrit > 0 && attacker.method_59922().method_43057() < bardCrit) {
            bonus += amount * 0.5f;
        }

        // Afinidade/encantamento/trinket: bônus por arma, encantamento e trinkets.
        if (!isProjectile) {
            bonus += com.milavo.compat.weapons.WeaponAffinity.onHitDamageBonus(attacker, self, amount);
            bonus += com.milavo.compat.weapons.EnchantEffects.meleeDamageBonus(attacker, self, amount);
            bonus += com.milavo.compat.weapons.EnchantEffects.critBonus(attacker, amount);
            bonus += com.milavo.compat.trinkets.TrinketEffects.meleeDamageBonus(attacker, self, amount);
        } else {
            bonus += com.milavo.compat.weapons.WeaponAffinity.rangedOnHitBonus(attacker, self, amount);
            bonus += com.milavo.compat.weapons.EnchantEffects.rangedDamageBonus(attacker, amount);
            bonus += com.milavo.compat.weapons.EnchantEffects.rangedOnHit(attacker, self, amount);
            bonus += com.milavo.compat.trinkets.TrinketEffects.rangedDamageBonus(attacker, self, amount);
            // Disparo Certeiro + pino do Bolt + aljava do arqueiro.
            bonus += com.milavo.compat.weapons.WeaponActives.consumeAimedShot(attacker, self, amount);
            com.milavo.compat.weapons.WeaponActives.jokerBoltPin(attacker, self);
            bonus += com.milavo.compat.jobs.ArcherQuiver.onProjectileHit(attacker, self, amount, source.method_5526());
        }

        // Reagente da arma na mão: efeito por golpe conforme o tier da própria arma.
        net.minecraft.class_1799 weap = attacker.method_6047();
        String reag = weap.method_57824(com.milavo.compat.weapons.ModComponents.REAGENT);
        if (reag != null && !reag.isEmpty()) {
            int wtier = com.milavo.compat.weapons.MaterialTier.tierOf(weap);
            if (wtier >= 0) bonus += com.milavo.compat.weapons.ReagentEffects
                    .onWeaponHit(attacker, self, reag, wtier, amount);
        }
        // Variante da madeira da arma: efeito por golpe conforme o tier da própria arma.
        String wood = weap.method_57824(com.milavo.compat.weapons.ModComponents.WOOD);
        if (wood != null && !wood.isEmpty()) {
            int wtier = com.milavo.compat.weapons.MaterialTier.tierOf(weap);
            if (wtier >= 0) bonus += com.milavo.compat.weapons.WoodEffects
                    .onWeaponHit(attacker, self, wood, wtier, amount);
        }

        // F&B: A5 "Foco" (magia) / A4 "Precisão" (projétil) / A3 "Força" (melee), como fração de `amount`.
        final boolean isMagic = isMagicDamageSource(source);
        // Magic is checked first, so a magic projectile gets Foco and never Precisão.
        if (isMagic) {
            double foco = com.milavo.compat.foods.FoodBuffManager.value(attacker, "a5_foco");
            if (foco > 0) bonus += amount * (float) foco;
        } else if (isProjectile) {
            double prec = com.milavo.compat.foods.FoodBuffManager.value(attacker, "a4_precisao");
            if (prec > 0) bonus += amount * (float) prec;
        } else {
            double forca = com.milavo.compat.foods.FoodBuffManager.value(attacker, "a3_forca");
            if (forca > 0) bonus += amount * (float) forca;
        }
        // Tambor: bônus % de dano.
        double drum = com.milavo.compat.weapons.WeaponActives.drumBonus(attacker);
        if (drum > 0) bonus += amount * (float) drum;
        // Warlock: poder das almas guardadas -> +% dano.
        double soulPower = com.milavo.compat.jobs.WarlockSouls.powerBonus(attacker);
        if (soulPower > 0) bonus += amount * (float) soulPower;
        // Bardo: aura da Performance -> +% dano.
        double showBonus = com.milavo.compat.jobs.BardPerformance.auraDamageBonus(attacker);
        if (showBonus > 0) bonus += amount * (float) showBonus;

        // Joker: bônus contra alvo em CC.
        bonus += com.milavo.compat.jobs.JokerTricks.ccDamageBonus(attacker, self, amount);
        // Monge: bônus de golpe dos chakras.
        bonus += com.milavo.compat.jobs.MonkChakras.strikeDamageBonus(attacker, self, amount, isProjectile);
        // F&B: A9 "Coragem" como fração de `amount`.
        double coragem = com.milavo.compat.foods.FoodBuffManager.value(attacker, "a9_coragem");
        if (coragem > 0) bonus += amount * (float) coragem;

        // Critical Damage (crítico): +0,25 dano flat fixo por ponto.
        if (isCritical) {
            final int critRank = TalentEffectsHelper.getAnyClassRank(attacker, "critical_damage");
            // Rank 4 gives +1 flat, and only on a natural melee crit.
            if (critRank > 0) bonus += 0.25f * critRank;
        }

        // Backstab: yaw do alvo próximo ao do atacante = golpe pelas costas. Só melee.
        boolean isBackstab = false;
        if (!isProjectile) {
            isBackstab = com.milavo.compat.weapons.WeaponAffinity.isBackstab(attacker, self);
            if (isBackstab) {
                int backstabRank = TalentEffectsHelper.getAnyClassRank(attacker, "backstab");
                if (backstabRank > 0) {
                    bonus += amount * backstabRank * 0.5f;
                }
                // Alvo marcado para backstab -> dobra o total acumulado.
                if (com.milavo.compat.weapons.WeaponActives.isBackstabMarked(self)) {
                    // The doubling covers everything already in bonus at this point, including the
                    // base amount, but nothing added below. Example: amount 10 with +5 so far
                    // gives 15, doubled to 30. Moving this line changes which bonuses get doubled.
                    bonus *= 2.0f;
                }
                // Assassino: abertura pelas costas.
                bonus += com.milavo.compat.jobs.AssassinShadows.tryOpening(attacker, self, amount);
            }
        }

        // Projectile Damage (arqueiro): +0,5 por ponto em projéteis.
        if (isProjectile) {
            int projRank = TalentEffectsHelper.getAnyClassRank(attacker, "projectile_damage");
            // This is flat: rank 4 adds +2 regardless of amount.
            if (projRank > 0) bonus += projRank * 0.5f;
        }

        // Critical Roll: 1% por ponto de +50% do total em projéteis.
        if (isProjectile) {
            int critRollRank = TalentEffectsHelper.getAnyClassRank(attacker, "critical_roll");
            if (critRollRank > 0) {
                double roll = Math.random() * 100;
                // This adds 50% of the running total at this point, so only bonuses added above
                // are scaled. Rank 10 gives a 10% chance; amount 10 with bonus 14 becomes 21.
                if (roll < critRollRank * 1.0) bonus += bonus * 0.5f;
            }
        }

        // Rage Power: bônus de dano; dobra abaixo de 30% HP.
        int rageRank = TalentEffectsHelper.getAnyClassRank(attacker, "rage_power");
        if (rageRank > 0) {
            float rageDmg = rageRank * 1.0f;
            // Rank 3 gives +3 flat, or +6 while the attacker is below 30% of max health.
            if (attacker.method_6032() < attacker.method_6063() * 0.3f) rageDmg *= 2.0f;
            bonus += rageDmg;
        }

        // Reckless Swing (warrior): +2 dano flat por ponto.
        int recklessRank = TalentEffectsHelper.getAnyClassRank(attacker, "reckless_swing");
        if (recklessRank > 0) bonus += 2.0f * recklessRank;

        // Dual Strike: 5% por ponto de somar de novo o dano base.
        int dualRank = TalentEffectsHelper.getAnyClassRank(attacker, "dual_strike");
        // Rank 4 gives a 20% chance to add the base amount once more.
        if (dualRank > 0 && Math.random() * 100 < dualRank * 5) {
            bonus += amount;
        }

        // Chance Of Stunning Blow: 5% por ponto de aplicar Slowness em melee.
        if (!isProjectile) {
            int stunRank = TalentEffectsHelper.getAnyClassRank(attacker, "stunning_blow");
            if (stunRank > 0 && Math.random() * 100 < stunRank * 5) {
                // This is 20 ticks at amplifier 2, meaning 1 second of Slowness III. Rank 4 gives
                // a 20% chance.
                self.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909, 20, 2));
            }
        }

        // Double Projectiles: 5% por ponto de um projétil extra.
        if (isProjectile) {
            int doubleRank = TalentEffectsHelper.getAnyClassRank(attacker, "double_projectiles");
            if (doubleRank > 0 && Math.random() * 100 < doubleRank * 5) {
                // A proc adds the base amount once more.
                bonus += amount; // segundo projétil ~ dano equivalente
            }
        }

        // Predator Instinct (hunter): +1% por ponto de valor contra animal.
        if (self instanceof net.minecraft.class_1429) {
            double predator = com.milavo.compat.jobs.TalentEffectsHelper.getValue(attacker, "hunter", "predator_instinct");
            if (predator > 0) {
                // The talent value is read as a percent, so 15 gives +15% of amount against
                // animals.
                bonus += amount * (predator * 0.01f);
            }
        }

        // ===== Árvore tipada nova (slayer/hunter/tamer, box 0.01) =====
        // Combo Kill: +2% dano por stack por rank.
        int comboRank = com.milavo.compat.jobs.TalentEffectsHelper.getRank(attacker, "slayer", "combo_kill");
        if (comboRank > 0) {
            int comboCount = com.milavo.compat.jobs.ComboKillTracker.getComboCount(attacker);
            // Each combo stack gives 2% per rank. Rank 2 with 5 stacks gives +20%.
            if (comboCount > 0) bonus += amount * (comboCount * comboRank * 0.02f);
        }
        // Executioner: +% dano contra alvo <30% HP.
        if (self.method_6032() < self.method_6063() * 0.3f) {
            double execValue = com.milavo.compat.jobs.TalentEffectsHelper.getValue(attacker, "slayer", "executioner");
            if (execValue > 0) bonus += amount * (float) (execValue * 0.01f);
        }
        // Undead Slayer: +% dano contra undead.
        if (self.method_5864().method_20210(net.minecraft.class_3483.field_46232)) {
            double undeadValue = com.milavo.compat.jobs.TalentEffectsHelper.getValue(attacker, "slayer", "undead_slayer");
            if (undeadValue > 0) bonus += amount * (float) (undeadValue * 0.01f);
        }
        // Boss Hunter: +% dano contra boss.
        if (self instanceof net.minecraft.class_7260 || self instanceof net.minecraft.class_1510
                || self instanceof net.minecraft.class_1528 || self instanceof net.minecraft.class_1550) {
            double bossValue = com.milavo.compat.jobs.TalentEffectsHelper.getValue(attacker, "slayer", "boss_hunter");
            if (bossValue > 0) bonus += amount * (float) (bossValue * 0.01f);
        }

        // Executioner: +50% abaixo de 25% HP.
        if (self.method_6032() < self.method_6063() * 0.25f) {
            int execRank = TalentEffectsHelper.getAnyClassRank(attacker, "executioner");
            if (execRank > 0) bonus += amount * 0.5f;
        }

        // Opportunist: +25% contra alvo com debuff.
        if (TalentEffectsHelper.getAnyClassRank(attacker, "opportunist") > 0 && mmoncompat$hasDebuff(self)) {
            bonus += amount * 0.25f;
        }

        // Bloodthirst: +5% por hostil vivo em 8 blocos, até 6.
        if (TalentEffectsHelper.getAnyClassRank(attacker, "bloodthirst") > 0) {
            int nearby = attacker.method_37908().method_8390(net.minecraft.class_1588.class,
                    attacker.method_5829().method_1014(8), e -> e.method_5805() && e != self).size();
            // Only live hostiles other than the target count, and the count is capped at 6. Nine
            // nearby still gives +30%.
            bonus += amount * 0.05f * Math.min(nearby, 6);
        }

        // Estado: streak (Momentum), mesmo alvo (Deadeye), fora de combate (Zen Focus).
        final long now = System.currentTimeMillis();
        // This is read before onHit records the current hit. streakBefore excludes this hit.
        final boolean wasOoc = com.milavo.compat.jobs.CombatState.wasOutOfCombat(attacker.method_5667(), now);
        final int streakBefore = com.milavo.compat.jobs.CombatState.onHit(attacker.method_5667(), self.method_5667(), now);
        final int sameTarget = com.milavo.compat.jobs.CombatState.targetStacks(attacker.method_5667());
        if (TalentEffectsHelper.getAnyClassRank(attacker, "momentum") > 0) {
            // The streak is capped at 10, so a streak of 12 gives +100%.
            bonus += amount * 0.10f * Math.min(streakBefore, 10); // +10%/stack
        }

        // Melee: golpe carregado alimenta as classes; depois bônus % de cada classe.
        if (!isProjectile) {
            // A null swing means this was not a charged swing, so all the class hooks below are
            // skipped for it. The % bonuses after them still apply.
            final Float swing = com.milavo.compat.jobs.WarriorChain.consumeSwing(attacker);
            if (swing != null) {
                com.milavo.compat.jobs.WarriorChain.onMeleeHit(attacker, swing);
                com.milavo.compat.jobs.BerserkerFury.onMeleeHit(attacker, swing);
                // Giant: golpe carregado + splash em volta do alvo.
                com.milavo.compat.jobs.GiantWeight.onMeleeHit(attacker, swing);
                cleaving = true;
                try { com.milavo.compat.jobs.GiantWeight.splash(attacker, self, amount); } finally { cleaving = false; }
                com.milavo.compat.jobs.ButcherCuts.onMeleeHit(attacker, self, swing);
                // Artificer: pulso de módulos a cada golpe.
                com.milavo.compat.jobs.ArtificerModules.onMeleeHit(attacker);
                com.milavo.compat.jobs.PaladinBlessings.onMeleeHit(attacker, swing);
            }
            final float massacre = com.milavo.compat.jobs.BerserkerFury.damageBonus(attacker);
            if (massacre > 0) bonus += amount * massacre; // Massacre (Fury): +%
            final float sangue = com.milavo.compat.jobs.BerserkerFury.lifestealFrac(attacker);
            // Healing is a share of the base amount, not of the final total.
            if (sangue > 0) attacker.method_6025(amount * sangue); // Sede de Sangue: cura % do hit
            final float peso = com.milavo.compat.jobs.GiantWeight.damageBonus(attacker);
            if (peso > 0) bonus += amount * peso;
            final float corte = com.milavo.compat.jobs.ButcherCuts.damageBonus(attacker, self);
            if (corte > 0) bonus += amount * corte;
            final float marca = com.milavo.compat.jobs.ReaperMarks.damageBonus(attacker, self, amount);
            if (marca > 0) bonus += amount * marca;
            // Keeper: bônus vs alvo do Olhar do Sentinela.
            final float olhar = com.milavo.compat.jobs.KeeperSentinel.damageBonusOnTarget(attacker, self);
            if (olhar > 0) bonus += amount * olhar;
            final float marcha = com.milavo.compat.jobs.MarcherCadence.damageBonus(attacker, self);
            if (marcha > 0) bonus += amount * marcha;
            final float ninja = com.milavo.compat.jobs.NinjaSeals.damageBonus(attacker);
            if (ninja > 0) bonus += amount * ninja;
            com.milavo.compat.jobs.PacifierSerenity.onDealtDamage(attacker, self);
            com.milavo.compat.jobs.PacifierSerenity.onAllyHit(attacker, self);
            com.milavo.compat.jobs.FairyDust.onHit(attacker, self, source, isProjectile);
            final float ordem = com.milavo.compat.jobs.CommanderOrders.damageBonus(attacker, self, isProjectile);
            if (ordem > 0) bonus += amount * ordem;
        }

        // Deadeye: +6%/stack em acerto consecutivo no mesmo alvo.
        if (TalentEffectsHelper.getAnyClassRank(attacker, "deadeye") > 0) {
            // sameTarget counts this hit, so 5 consecutive hits on one target give 4 stacks, or
            // +24%. The cap is 8 stacks, or +48%.
            bonus += amount * 0.06f * Math.min(sameTarget - 1, 8);
        }
        // Zen Focus: +60% no primeiro acerto vindo de fora de combate.
        if (wasOoc && TalentEffectsHelper.getAnyClassRank(attacker, "zen_focus") > 0) {
            bonus += amount * 0.60f;
        }

        // Lethality: 3%/ponto de chance de crítico extra.
        if (!isCritical) {
            final int lethRank = TalentEffectsHelper.getAnyClassRank(attacker, "lethality");
            if (lethRank > 0 && attacker.method_59922().method_43057() < (lethRank * 0.03f)) {
                bonus += amount * 0.5f; // crítico = +50% dano
            }
            // Aura: chance de crítico concedida por aura.
            final float critAura = com.milavo.compat.jobs.AuraBuffTracker.critChance(attacker.method_5667());
            if (critAura > 0 && attacker.method_59922().method_43057() < critAura) bonus += amount * 0.5f;
        }

        // Venom Weapon: aplica Veneno (dot) em melee.
        if (!isProjectile && TalentEffectsHelper.getAnyClassRank(attacker, "venom") > 0) {
            com.milavo.compat.jobs.DotManager.apply(self, attacker, 1.0f, 60, 20, "poison");
        }
        // Exposed Weakness: crítico aplica Sangramento (dot).
        if (isCritical && TalentEffectsHelper.getAnyClassRank(attacker, "exposed_weakness") > 0) {
            com.milavo.compat.jobs.DotManager.apply(self, attacker, 1.5f, 80, 20, "bleed");
        }
        // Assassinate: +150% se agachado ou invisível.
        if (TalentEffectsHelper.getAnyClassRank(attacker, "assassinate") > 0
                && (attacker.method_5715() || attacker.method_6059(net.minecraft.class_1294.field_5905))) {
            bonus += amount * 1.5f;
        }
        // Pandemonium: +4%/mob com debuff em 8 blocos, até 8x.
        if (TalentEffectsHelper.getAnyClassRank(attacker, "pandemonium") > 0) {
            long ccd = attacker.method_37908().method_8390(net.minecraft.class_1308.class,
                    attacker.method_5829().method_1014(8), m -> m.method_5805() && mmoncompat$hasDebuff(m)).size();
            // Only live mobs with a debuff count, and the count is capped at 8, for at most +32%.
            bonus += amount * 0.04f * Math.min(ccd, 8);
        }

        // Sweeping Strikes: 35% do dano nos vizinhos. Recursão BARRADA via flag.
        if (!isProjectile && TalentEffectsHelper.getAnyClassRank(attacker, "sweeping_strikes") > 0) {
            // Neighbour hits go back through damage and this hook. While the flag is set, neither
            // Sweeping nor Ricochet fires again, so one hit cannot chain through a crowd.
            cleaving = true;
            try {
                for (class_1308 adj : self.method_37908().method_8390(class_1308.class,
                        self.method_5829().method_1014(2), m -> m.method_5805() && m != self)) {
                    adj.method_5643(attacker.method_48923().method_48802(attacker), amount * 0.35f);
                }
            } finally { cleaving = false; }
        }

        // Mark: alvo marcado -> +X% dano de qualquer fonte;
        // Munição Reutilizável empilha +3% extra em projéteis por rank.
        final float markBonus = com.milavo.compat.jobs.MarkManager.getBonus(self.method_5667());
        if (markBonus > 0) {
            bonus += amount * markBonus;
            if (isProjectile) {
                final int marked = TalentEffectsHelper.getAnyClassRank(attacker, "amunition_reuse");
                // This needs the target to be marked. Rank 2 adds 6% on top of the mark bonus.
                if (marked > 0) bonus += amount * 0.03f * marked;
            }
        }
        // Quebra: alvo com armadura quebrada sofre dano adicional de todas as fontes.
        final float armorBreak = com.milavo.compat.jobs.ArmorBreakManager.getPierce(self.method_5667());
        if (armorBreak > 0) bonus += amount * armorBreak;

        // Ricochet: projétil ricocheteia p/ o mob mais próximo em 5 blocos, causando 50% do dano.
        if (isProjectile && TalentEffectsHelper.getAnyClassRank(attacker, "ricochet") > 0) {
            net.minecraft.class_1308 bounce = self.method_37908().method_8390(net.minecraft.class_1308.class,
                    self.method_5829().method_1014(5),
                    m -> m.method_5805() && m != self).stream()
                    .min(java.util.Comparator.comparingDouble(m -> m.method_5858(self))).orElse(null);
            if (bounce != null) {
                // The bounce sets the same flag, so the bounced hit cannot ricochet again or
                // trigger Sweeping.
                cleaving = true;
                try {
                    bounce.method_5643(source, amount * 0.5f);
                } finally { cleaving = false; }
            }
        }
        // Riposte: primeiro golpe após um bloqueio recente +50% de dano.
        if (!isCritical && TalentEffectsHelper.getAnyClassRank(attacker, "riposte") > 0
                && com.milavo.compat.jobs.CombatState.wasRecentBlock(attacker.method_5667(), System.currentTimeMillis())) {
            bonus += amount * 0.5f;
            // The block is consumed, so only the first non-critical hit after it gets the +50%.
            com.milavo.compat.jobs.CombatState.consumeBlock(attacker.method_5667());
        }
        // Sleight Of Hand (thief): 15% de chance de aplicar efeito aleatório.
        if (TalentEffectsHelper.getAnyClassRank(attacker, "sleight_of_hand") > 0
                && attacker.method_59922().method_43057() < 0.15f) {
            // method_43048(3) yields 0 to 2, and the default branch covers 2, so each effect has
            // an equal chance.
            net.minecraft.class_6880 effect = switch (attacker.method_59922().method_43048(3)) {
                case 0 -> net.minecraft.class_1294.field_5909;   // Slowness
                case 1 -> net.minecraft.class_1294.field_5911;   // Weakness
                default -> net.minecraft.class_1294.field_5916;  // Nausea
            };
            // Example: 60 ticks plus Mischief rank 2 gives 100 ticks, or 5 seconds.
            int dur = 60 + TalentEffectsHelper.getAnyClassRank(attacker, "mischief") * 20; // Mischief +1s/ponto
            self.method_6092(new net.minecraft.class_1293(effect, dur, 0));
        }

        // Disparo Carregado (archer): flecha carregada recém-disparada = +100%.
        if (isProjectile && com.milavo.compat.jobs.CombatState.consumeChargedShot(attacker.method_5667())) {
            bonus += amount * 1.0f;
        }

        // Imbued Blade: o total acumulado é aplicado como dano mágico e o hit normal é zerado.
        if (!isProjectile && com.milavo.compat.jobs.WarriorChain.consumeImbued(attacker)) {
            // The full accumulated bonus is dealt as a separate hit. Returning 0 keeps the
            // original hit from adding the same damage a second time.
            self.method_5643(attacker.method_51469().method_48963().method_48831(), bonus);
            attacker.method_7353(net.minecraft.class_2561.method_43470("§d✦ Lâmina Imbuída!"), true);
            return 0f; // dano já aplicado como magia; zera o normal
        }

        // bonus começou em amount; o total é o novo `amount` aplicado ao dano real.
        return bonus;
    }

    /** Guard de reentrância do Sweeping Strikes/Ricochet (dano em área sem cascata infinita). */
    private static boolean cleaving = false;
    /** Guard de reentrância do Link (redirect de metade do dano sem ping-pong). */
    private static final ThreadLocal<Boolean> linkShare = ThreadLocal.withInitial(() -> false);

    /**
     * This returns true if any active effect's category equals class_4081.field_18272. Opportunist
     * and Pandemonium depend on it, and it returns false when the target has no effects.
     */
    private static boolean mmoncompat$hasDebuff(net.minecraft.class_1309 e) {
        for (net.minecraft.class_1293 inst : e.method_6026()) {
            if (inst.method_5579().comp_349().method_18792() == net.minecraft.class_4081.field_18272) return true;
        }
        return false;
    }

    /**
     * Efeitos ao acertar (pós-hit confirmado): escudo refletor, procs de afinidade/encantamento,
     * Voracidade, trinkets, life eater, slowing projectile, shield force, counter, prankster,
     * spell: wither touch / curse weakness.
     */
    @Inject(method = "damage", at = @At("RETURN"))
    private void mmoncompat$onHitEffects(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Só aplica em golpe que realmente causou dano e no servidor.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
        class_1309 self = (class_1309) (Object) this;
        // Client-side copies of the entity are skipped so effects apply once, on the server.
        if (self.method_37908().method_8608()) return;

        // Escudo refletor do jogador atingido (ignora dano que já é reflexo).
        if (self instanceof net.minecraft.class_3222 selfP && !com.milavo.compat.weapons.ReflectGuard.ehReflexo(source)) {
            com.milavo.compat.weapons.WeaponActives.reflectShield(selfP, source.method_5529(), amount);
        }

        // Só o jogador atacante direto dispara os efeitos abaixo.
        class_3222 attacker = null;
        // Unlike the bonus stage, projectile owners are not resolved here. Only hits whose source
        // entity is a player reach the procs below.
        if (source.method_5529() instanceof class_3222 sp) attacker = sp;
        if (attacker == null) return;

        // Afinidade/encantamento: procs no próprio acerto.
        com.milavo.compat.weapons.WeaponAffinity.applyOnHitProcs(attacker, self);
        com.milavo.compat.weapons.EnchantEffects.applyMeleeOnHit(attacker, self);

        // F&B: A7 "Voracidade" cura uma fração do dano causado.
        {
            double vorac = com.milavo.compat.foods.FoodBuffManager.value(attacker, "a7_voracidade");
            if (vorac > 0) attacker.method_6025(amount * (float) vorac);
        }
        // Trinkets: efeitos pós-acerto.
        com.milavo.compat.trinkets.TrinketEffects.afterHit(attacker, self, amount);

        final boolean isProjectileHit = source.method_5526() instanceof net.minecraft.class_1676;

        // Life Eater: cura 0,5 por ponto em melee pelas costas.
        if (!isProjectileHit) {
            boolean hitFromBehind = com.milavo.compat.weapons.WeaponAffinity.isBackstab(attacker, self);
            if (hitFromBehind) {
                int lifeEatRank = TalentEffectsHelper.getAnyClassRank(attacker, "life_eater");
                if (lifeEatRank > 0) {
                    // Rank 4 heals 2 health per melee hit from behind.
                    float heal = lifeEatRank * 0.5f; // 0,5 por ponto
                    attacker.method_6025(heal);
                }
            }
        }

        // Slowing Projectile (archer): projétil aplica Slowness quando o dano confirma.
        if (source.method_5526() instanceof net.minecraft.class_1676) {
            int slowRank = com.milavo.compat.jobs.TalentEffectsHelper.getRank(attacker, "archer", "slowing_projectile");
            if (slowRank > 0) {
                // Duration is 20 ticks per rank, so rank 3 gives 3 seconds.
                self.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909, slowRank * 20, 0));
            }
        }

        // Shield Force: 4% por ponto de aplicar Weakness em golpe não-projétil.
        if (!(source.method_5526() instanceof net.minecraft.class_1676)) {
            int shieldRank = TalentEffectsHelper.getAnyClassRank(attacker, "shield_force");
            // Rank 5 gives a 20% chance of 5 seconds of Weakness.
            if (shieldRank > 0 && attacker.method_59922().method_43057() < shieldRank * 0.04f) {
                self.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5911, shieldRank * 20, 0));
            }
        }

        // Counter Attack: jogador bloqueando tem 3% por ponto de revidar 1,5 por ponto no atacante.
        if (self instanceof class_3222 defender) {
            int counterRank = TalentEffectsHelper.getAnyClassRank(defender, "counter_attack");
            // The defender must be blocking, and reflected sources are ignored. Rank 4 gives a 12%
            // chance of dealing 6 back.
            if (counterRank > 0 && defender.method_6039() && !com.milavo.compat.weapons.ReflectGuard.ehReflexo(source)) {
                double roll = Math.random() * 100;
                if (roll < counterRank * 3.0) {
                    if (source.method_5529() instanceof class_1309 counterTarget) {
                        counterTarget.method_5643(counterTarget.method_48923().method_48818(defender), counterRank * 1.5f);
                    }
                }
            }
        }

        // Prankster: quem atinge o jogador recebe Slowness.
        if (self instanceof class_3222 defender) {
            int pranksterRank = TalentEffectsHelper.getAnyClassRank(defender, "prankster");
            if (pranksterRank > 0 && source.method_5529() instanceof class_1309 mob) {
                // Duration is 40 ticks per rank, so rank 2 gives 4 seconds.
                mob.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909, pranksterRank * 40, 0));
            }
        }

        // Magia no alvo -> Wither Touch.
        final boolean isMagicHit = isMagicDamageSource(source);
        if (isMagicHit) {
            int witherRank = TalentEffectsHelper.getAnyClassRank(attacker, "wither_touch");
            // Rank 5 gives a 15% chance of 60 ticks.
            if (witherRank > 0 && Math.random() * 100 < witherRank * 3.0) {
                self.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5920, 60, 0));
            }
        }

        // Curse Weakness: aplica Weakness via dano mágico.
        if (isMagicHit) {
            int curseRank = TalentEffectsHelper.getAnyClassRank(attacker, "curse_weakness");
            if (curseRank > 0) {
                // Rank 3 gives 120 ticks, or 6 seconds.
                int durationTicks = curseRank * 2 * 20; // 2s x 20 ticks
                self.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5911, durationTicks, 0));
            }
        }
    }

    // Magia:
    // - msgId do tipo de dano conhecido (magic/indirectMagic/thorns) ou contendo spell/magic/arcane/frost/wizards.
    // - entidade-fonte que não é projétil cujo tipo contém "spell" ou "magic".
    private static boolean isMagicDamageSource(class_1282 source) {
        String msgId = source.method_48792().comp_1242();
        // This counts thorns as magic. Any id containing magic, spell, arcane, frost or wizards
        // also counts.
        if (!msgId.equals("magic") && !msgId.equals("indirectMagic") && !msgId.equals("thorns")
                && !msgId.contains("spell") && !msgId.contains("magic") && !msgId.contains("arcane")
                && !msgId.contains("fire_magic") && !msgId.contains("frost") && !msgId.contains("wizards")) {
            // The fallback inspects only a non-projectile direct source entity, and it matches on
            // the text of its type.
            if (source.method_5526() != null && !(source.method_5526() instanceof net.minecraft.class_1676)) {
                String sourceType = source.method_5526().method_5864().toString();
                if (sourceType.contains("spell") || sourceType.contains("magic")) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
