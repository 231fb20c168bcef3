/*
 * Runs each per-class mechanic sync for one player in a fixed sequence, with class unlocks first.
 * One try block wraps the whole sequence, so an exception in any sync skips every sync after it
 * and is only logged with the player's name.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;

import net.minecraft.class_3222;

/**
 * Ponto único de sincronização do conjunto de mecânicas de classe.
 */
public final class ClassMechanics {

    /**
     * Private constructor with no body: the class holds only the static syncAll entry point.
     */
    private ClassMechanics() {
    }

    public static void syncAll(class_3222 player) {
        // A null player, or one whose method_5682 returns null, returns before anything runs. This
        // also keeps the catch block's name lookup from running on a null player.
        if (player == null || player.method_5682() == null) {
            return;
        }

        try {
            // Desbloqueios primeiro, antes das mecânicas por classe.
            ClassUnlocksConfig.sync(player);

            // Mecânicas por classe.
            WarriorChain.sync(player);
            // A throw from WarriorChain.sync stops here, so BerserkerFury through CommanderOrders
            // do not run on that call.
            BerserkerFury.sync(player);
            PaladinBlessings.sync(player);
            AssassinShadows.sync(player);
            WarlockSouls.sync(player);
            HealerAuras.sync(player);
            BardPerformance.sync(player);
            MonkChakras.sync(player);
            MageGrimoires.sync(player);
            ArcherQuiver.sync(player);
            GiantWeight.sync(player);
            ButcherCuts.sync(player);
            ReaperMarks.sync(player);
            KeeperSentinel.sync(player);
            MarcherCadence.sync(player);
            NinjaSeals.sync(player);
            PacifierSerenity.sync(player);
            DruidSeasons.sync(player);
            FairyDust.sync(player);
            ArtificerModules.sync(player);
            CommanderOrders.sync(player);

        } catch (Exception e) {
            // Uma falha numa mecânica não propaga pro chamador.
            MMONCompat.LOGGER.warn("[MMON Mechanics] syncAll falhou pra {}: {}",
                    player.method_5477().getString(), e.toString());
        }
    }

}
