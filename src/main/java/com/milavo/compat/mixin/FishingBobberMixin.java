/*
 * Adds bonus results to a fishing bobber's use call after it returns, only for a server-player
 * owner and only when the returned value is positive. Five independent checks through
 * TalentEffectsHelper and one through MusicianHelper may each spawn an extra item entity at the
 * bobber's position, show an action-bar message, or hurt one nearby living entity. A single reel
 * can trigger several of them at once, and every item choice draws from Math.random bands.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.jobs.MusicianHelper;
import com.milavo.compat.jobs.TalentEffectsHelper;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1536;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Talentos de Pescador (e do Musico) aplicados no retorno de FishingBobberEntity.use.
 * Cada talento testa seu identificador via TalentEffectsHelper e so age se o
 * jogador o possui.
 */
@Mixin(class_1536.class)
public abstract class FishingBobberMixin {

    /**
     * A null owner or one that is not a server player ends the hook at the instanceof check.
     */
    @Shadow public abstract class_1657 method_6947();

    /**
     * Runs at every return of use and only reads the value vanilla computed in cir, never changing
     * it.
     */
    @Inject(method = "use", at = @At("RETURN"))
    private void mmoncompat$fishingTalents(class_1799 usedItem, CallbackInfoReturnable<Integer> cir) {
        // Zero or below means nothing was pulled in, so no talent fires.
        if (cir.getReturnValue() <= 0) return;
        if (!(this.method_6947() instanceof class_3222 player)) return;
        class_1536 bobber = (class_1536) (Object) this;
        class_3218 world = (class_3218) bobber.method_37908();

        // --- Rain Fishing: chuva -> bonus de peixe -----------------------
        if (world.method_8419() && TalentEffectsHelper.rollChance(player, "fisherman", "rain_bonus")) {
            // Short-circuit order means rollChance is only consulted while method_8419 holds.
            class_1542 extra = new class_1542(world,
                    bobber.method_23317(), bobber.method_23318(), bobber.method_23321(),
                    new class_1799(class_1802.field_8429));
            extra.method_18799(class_243.field_1353);
            world.method_8649(extra);
        }

        // --- Net Casting: chance de pegar peixes extras ------------------
        if (TalentEffectsHelper.rollChance(player, "fisherman", "net_casting")) {
            // Bands are 40, 30, 20 and 10 percent: r below 0.4 picks the first item, and r = 0.75
            // falls between 0.7 and 0.9, so it picks the third.
            double r = Math.random();
            class_1799 bonusCatch;
            if (r < 0.4) bonusCatch = new class_1799(class_1802.field_8429);
            else if (r < 0.7) bonusCatch = new class_1799(class_1802.field_8209);
            else if (r < 0.9) bonusCatch = new class_1799(class_1802.field_8846);
            else bonusCatch = new class_1799(class_1802.field_8323);
            class_1542 extra = new class_1542(world,
                    bobber.method_23317(), bobber.method_23318(), bobber.method_23321(), bonusCatch);
            extra.method_18799(class_243.field_1353);
            world.method_8649(extra);
        }

        // --- Treasure Fishing: chance de um item de tesouro extra --------
        if (TalentEffectsHelper.rollChance(player, "fisherman", "treasure_fishing")) {
            double r = Math.random();
            class_1799 treasure;
            // Five bands of 25, 25, 20, 15 and 15 percent; r = 0.6 lies between 0.5 and 0.7 and
            // picks the third item.
            if (r < 0.25) treasure = new class_1799(class_1802.field_8448);
            else if (r < 0.5) treasure = new class_1799(class_1802.field_8175);
            else if (r < 0.7) treasure = new class_1799(class_1802.field_8864);
            else if (r < 0.85) treasure = new class_1799(class_1802.field_8598);
            else treasure = new class_1799(class_1802.field_8477);
            class_1542 extra = new class_1542(world,
                    bobber.method_23317(), bobber.method_23318(), bobber.method_23321(), treasure);
            extra.method_18799(class_243.field_1353);
            world.method_8649(extra);
        }

        // --- Ocean Sense: aviso aleatorio na action bar ------------------
        double oceanSense = TalentEffectsHelper.getValue(player, "fisherman", "ocean_sense");
        // The talent value becomes a percent chance of value times 5, so 4 gives 20% and any value
        // of 20 or more always shows a message; this branch only sends text.
        if (oceanSense > 0 && Math.random() * 100 < oceanSense * 5) {
            double r = Math.random();
            String msg;
            if (r < 0.3) msg = "\u00A7b\u2726 Ocean Sense: Voce sente um peixe tropical por perto!";
            else if (r < 0.5) msg = "\u00A7b\u2726 Ocean Sense: Algo raro nada nestas aguas...";
            else if (r < 0.7) msg = "\u00A7b\u2726 Ocean Sense: Um tesouro submerso esta proximo!";
            else msg = "\u00A7b\u2726 Ocean Sense: As correntes trazem algo especial...";
            player.method_7353(class_2561.method_43470(msg), true);
        }

        // --- Rod Damage: dano a uma entidade viva perto da boia ----------
        double rodDmg = TalentEffectsHelper.getValue(player, "fisherman", "rod_damage");
        if (rodDmg > 0) {
            // Searches the bobber's box grown by 2 on every side, leaving out the owner and
            // entities that are not alive.
            List<class_1309> nearby = world.method_8390(class_1309.class,
                    bobber.method_5829().method_1014(2), e -> e != player && e.method_5805());
            for (class_1309 entity : nearby) {
                entity.method_5643(entity.method_48923().method_48802(player), (float) rodDmg);
                // The loop body runs once, so only the first entity the query returns is hit,
                // whatever its distance, for the raw talent value.
                break; // dano unico
            }
        }

        // --- Fishing Tune (Musician): chance de peixe extra -------------
        if (MusicianHelper.rollMusicianChance(player, "fishing_tune")) {
            double r = Math.random();
            class_1799 bonusCatch;
            // Uses the same four items as Net Casting with bands of 30, 30, 20 and 20 percent, and
            // also notifies the player.
            if (r < 0.3) bonusCatch = new class_1799(class_1802.field_8429);
            else if (r < 0.6) bonusCatch = new class_1799(class_1802.field_8209);
            else if (r < 0.8) bonusCatch = new class_1799(class_1802.field_8846);
            else bonusCatch = new class_1799(class_1802.field_8323);
            class_1542 extra = new class_1542(world,
                    bobber.method_23317(), bobber.method_23318(), bobber.method_23321(), bonusCatch);
            extra.method_18799(class_243.field_1353);
            world.method_8649(extra);
            player.method_7353(class_2561.method_43470("\u00A7b\u266A Fishing Tune! Peixe extra!"), true);
        }
    }
}
