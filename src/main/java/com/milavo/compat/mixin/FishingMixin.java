package com.milavo.compat.mixin;

import com.milavo.compat.jobs.FishingMinigame;
import com.milavo.compat.jobs.JobXpHandler;
import com.milavo.compat.weapons.MaterialAptitude;
import com.milavo.compat.weapons.MaterialTier;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1536;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks de pesca.
 *
 * <ul>
 *   <li><b>removeIfInvalid (HEAD):</b> mantem a boia viva enquanto o jogador
 *       segura uma vara (qualquer subclasse de FishingRodItem) e esta perto.</li>
 *   <li><b>use (RETURN):</b> ao pegar um peixe, inicia o minigame ou concede XP
 *       de Pescador; ao puxar uma entidade do fishofthieves, concede XP pelo
 *       item correspondente; varas customizadas aplicam o bonus da aptidao.</li>
 * </ul>
 */
@Mixin(class_1536.class)
public abstract class FishingMixin {

    @Shadow public abstract class_1657 method_6947();

    /** Mantem a sessao viva para varas customizadas durante o uso. */
    @Inject(method = "removeIfInvalid", at = @At("HEAD"), cancellable = true)
    private void mmoncompat$keepBobberForCustomRods(class_1657 player, CallbackInfoReturnable<Boolean> cir) {
        // Either hand counts, and any class_1787 subclass passes, so the mod's custom rods keep
        // the bobber too.
        boolean segurandoVara = player.method_6047().method_7909() instanceof class_1787
                || player.method_6079().method_7909() instanceof class_1787;
        class_1536 self = (class_1536) (Object) this;
        // Limite de 32 blocos (1024 = distancia ao quadrado).
        if (!player.method_31481() && player.method_5805() && segurandoVara
                && self.method_5858(player) <= 1024.0d) {
            // Returning false skips the vanilla removal check; if any condition fails, that check
            // runs unchanged.
            cir.setReturnValue(false);
        }
    }

    /** XP por tipo de peixe quando o jogador pescou. */
    @Inject(method = "use", at = @At("RETURN"))
    private void mmoncompat$onFishCatch(class_1799 usedItem, CallbackInfoReturnable<Integer> cir) {
        class_1657 owner = this.method_6947();
        // Only server players earn XP or rod bonuses; any other owner, null included, ends the
        // hook here.
        if (!(owner instanceof class_3222 player)) return;
        class_1536 bobber = (class_1536) (Object) this;

        // 1) Peixe PEGO -> minigame ou XP imediato.
        if (cir.getReturnValue() == CAUGHT_FISH) {
            // Return value 1 counts as a caught fish. If no item entity is found near the bobber,
            // no XP is given.
            class_1799 caught = findCatch(bobber);
            if (caught != null) {
                // canStart is checked first so the catch entity is removed only when the minigame
                // will really start. If no matching entity is removed, the item stays and XP is
                // granted right away.
                if (FishingMinigame.canStart(player) && removeCatchEntity(bobber, caught)) {
                    FishingMinigame.start(player, caught, isTreasure(caught));
                } else {
                    JobXpHandler.handleFishCatch(player, caught, isTreasure(caught));
                }
            }
        }

        // 1a) Retorno 5: entidade fisgada; se for do fishofthieves, XP pelo item
        // de mesmo id no registro de itens.
        if (cir.getReturnValue() == 5) {
            // Checked separately from the fish branch. XP is given only when an item with the same
            // path exists in the fishofthieves namespace.
            class_1297 fisgado = bobber.method_26957();
            if (fisgado != null) {
                class_2960 id = class_7923.field_41177.method_10221(fisgado.method_5864());
                if ("fishofthieves".equals(id.method_12836())) {
                    class_1792 peixe = class_7923.field_41178.method_10223(
                            class_2960.method_60655("fishofthieves", id.method_12832()));
                    if (peixe != class_1802.field_8162) {
                        JobXpHandler.handleFishCatch(player, new class_1799(peixe), false);
                    }
                }
            }
        }

        // 1b) Nada foi puxado.
        if (cir.getReturnValue() <= 0) return;

        // 1c) Bonus das varas customizadas conforme a aptidao do material,
        // escalado pelo tier (0..10).
        class_2960 id = class_7923.field_41178.method_10221(usedItem.method_7909());
        // Only mmon-compat items whose path ends in "_fishing_rod" get aptitude bonuses.
        if ("mmon-compat".equals(id.method_12836()) && id.method_12832().endsWith("_fishing_rod")) {
            class_1536 self = (class_1536) (Object) this;
            int tier = MaterialTier.tierOf(usedItem);
            // A negative tier gives 0 and tiers above 10 count as 10. Tier 4 gives 0.4, tier 15
            // gives 1.0.
            float frac = tier < 0 ? 0f : Math.max(0, Math.min(10, tier)) / 10f;
            class_5819 rng = player.method_59922();
            switch (MaterialAptitude.letterOfStack(usedItem)) {
                case 'A' -> { // chance (sobe com o tier) de um item raro
                    // Chance runs from 25% at tier 0 up to 75% at tier 10.
                    if (rng.method_43057() < 0.25f + frac * 0.5f) dropBonus(self, player, rareLoot(rng));
                }
                case 'D' -> { // chance igual a frac de um peixe extra
                    // Tier 0 never drops a fish; tier 10 always does.
                    if (rng.method_43057() < frac) dropBonus(self, player,
                            new class_1799(rng.method_43056() ? class_1802.field_8429 : class_1802.field_8209));
                }
                case 'C' -> { // puxa entidades/itens proximos em direcao ao jogador
                    // Box grown by 6 blocks. The bobber is excluded by passing self, and players
                    // are left out of the living entities.
                    for (class_1297 e : self.method_37908().method_8333(self,
                            self.method_5829().method_1014(6.0),
                            x -> x instanceof class_1542 || x instanceof class_1309 && !(x instanceof class_1657))) {
                        // The direction to the player is scaled to length 0.6. Only two of its
                        // components are used, and the middle argument is fixed at 0.35.
                        class_243 pull = player.method_19538().method_1020(e.method_19538()).method_1029().method_1021(0.6);
                        e.method_5762(pull.field_1352, 0.35, pull.field_1350);
                        e.field_6037 = true;
                    }
                }
                default -> { }
            }
        }
    }

    /** Itens tratados como tesouro na pesca. */
    private static final Set<class_1792> TREASURE = Set.of(
            class_1802.field_8864, class_1802.field_8448, class_1802.field_8175,
            class_1802.field_8102, class_1802.field_8598, class_1802.field_8378);

    /** return-code de bobber.use(...) quando o jogador PEGA um peixe. */
    private static final int CAUGHT_FISH = 1;

    /** Entidade-item mais proxima do bobber (o peixe recem pescado). */
    private static class_1799 findCatch(class_1536 bobber) {
        // Searches a 1.5-block box and skips empty stacks and entities whose method_6985 is not 0.
        List<class_1542> items = bobber.method_37908().method_8390(class_1542.class,
                bobber.method_5829().method_1014(1.5d),
                ie -> !ie.method_6983().method_7960() && ie.method_6985() == 0);
        class_1542 best = null;
        double bestDist = Double.MAX_VALUE;
        for (class_1542 ie : items) {
            double d = ie.method_5858(bobber);
            if (d < bestDist) { bestDist = d; best = ie; }
        }
        // Returns a copy so later changes do not touch the entity's stack, or null when nothing
        // qualifies.
        return best != null ? best.method_6983().method_7972() : null;
    }

    private static boolean isTreasure(class_1799 stack) {
        return TREASURE.contains(stack.method_7909());
    }

    /** Remove a entidade-item do peixe pescado para o minigame substituir o loot. */
    private static boolean removeCatchEntity(class_1536 bobber, class_1799 caught) {
        // Removes at most one entity: the first one whose stack equals the caught copy.
        for (class_1542 ie : bobber.method_37908().method_8390(class_1542.class,
                bobber.method_5829().method_1014(1.5d),
                e -> e.method_6985() == 0 && class_1799.method_7984(e.method_6983(), caught))) {
            ie.method_31472();
            return true;
        }
        return false;
    }

    /** Itens raros sorteados pela aptidao A. */
    private static final class_1792[] RARE = {
            class_1802.field_8864, class_1802.field_8448, class_1802.field_8175,
            class_1802.field_17524, class_1802.field_8598, class_1802.field_8662 };

    private static class_1799 rareLoot(class_5819 rng) {
        // Uniform pick among the six RARE entries.
        return new class_1799(RARE[rng.method_43048(RARE.length)]);
    }

    /** Larga um item extra perto do bobber e o joga na direcao do jogador. */
    private void dropBonus(class_1536 bobber, class_3222 player, class_1799 stack) {
        class_1542 ie = new class_1542(bobber.method_37908(),
                bobber.method_23317(), bobber.method_23318(), bobber.method_23321(), stack);
        // Lancado na direcao do jogador.
        double dx = player.method_23317() - bobber.method_23317();
        double dy = player.method_23318() - bobber.method_23318();
        double dz = player.method_23321() - bobber.method_23321();
        // Sends 10% of the offset plus an upward term of sqrt(distance) times 0.08. A distance of
        // 16 adds 4 × 0.08 = 0.32.
        ie.method_18800(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
        bobber.method_37908().method_8649(ie);
    }
}
