/*
 * Registers eleven treasure capsule items, one for each tier from 0 to 10, and runs the prize draw
 * when one is used on the server. register fills BY_TIER and the creative tab, and ofTier reads
 * that array back. Using a CapsuleItem calls abrir and then removes one capsule unless the player
 * is in creative. abrir rolls rarities with odds that rise with tier and the luck attribute, gives
 * the items, adds the summed cash to the wallet, and sends the results in a fixed byte order that
 * the client's gatcha screen reads.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.wallet.EconomyTelemetry;
import com.milavo.compat.wallet.WalletNetworking;
import com.milavo.compat.wallet.WalletState;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Cápsulas de Tesouro, uma por tier de bioma (T0..T10), dadas pelos baús
 * naturais do Explorer ({@link ExplorerLoot}). Usar uma cápsula sorteia os
 * prêmios (item + raridade + cash), põe tudo no inventário/carteira e manda o
 * giro ({@link MmonPayloads.GatchaSpin}) pra tela do gatcha do cliente.
 * Tier maior e Sorte melhoram as raridades; o jackpot dá TUDO EM DOBRO.
 */
public final class TreasureCapsules {

    private TreasureCapsules() {}

    /**
     * Sets the size of BY_TIER, the registration loop bound and the range ofTier accepts.
     */
    private static final int MAX_TIER = 10;

    /** Índice = tier. Vazio até register(). */
    private static final class_1792[] BY_TIER = new class_1792[MAX_TIER + 1];

    /**
     * min and max are both inclusive bounds on the stack size.
     */
    private record Premio(String itemId, int min, int max) {}

    private static final List<Premio> COMUM = List.of(
            new Premio("minecraft:coal", 2, 6), new Premio("minecraft:iron_ingot", 1, 3),
            new Premio("minecraft:bread", 2, 5), new Premio("minecraft:arrow", 4, 12),
            new Premio("minecraft:copper_ingot", 2, 6));
    private static final List<Premio> RARO = List.of(
            new Premio("minecraft:gold_ingot", 1, 4), new Premio("minecraft:lapis_lazuli", 3, 8),
            new Premio("minecraft:redstone", 4, 10), new Premio("minecraft:emerald", 1, 3),
            new Premio("minecraft:experience_bottle", 2, 5));
    private static final List<Premio> EPICO = List.of(
            new Premio("minecraft:diamond", 1, 2), new Premio("minecraft:golden_apple", 1, 2),
            new Premio("minecraft:ender_pearl", 1, 3), new Premio("minecraft:name_tag", 1, 1));
    private static final List<Premio> LENDARIO = List.of(
            new Premio("minecraft:netherite_scrap", 1, 1), new Premio("minecraft:enchanted_golden_apple", 1, 1),
            new Premio("minecraft:totem_of_undying", 1, 1), new Premio("minecraft:diamond", 3, 5));

    public static void register() {
        // Registers ids capsula_tesouro_t0 through capsula_tesouro_t10, each stacking to 16.
        for (int t = 0; t <= MAX_TIER; t++) {
            class_1792 item = new CapsuleItem(new class_1792.class_1793().method_7889(16), t);
            class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655("mmon-compat", "capsula_tesouro_t" + t), item);
            BY_TIER[t] = item;
            // Each pass adds its own listener, which puts only that tier's item into the group.
            ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                    .register(e -> e.method_45421(item));
        }
        MMONCompat.LOGGER.info("[MMON Explorer] {} cápsulas de tesouro registradas", MAX_TIER + 1);
    }

    /** Cápsula do tier, ou null se o tier não tem cápsula (ou antes do register). */
    public static class_1792 ofTier(int tier) {
        // Tiers outside 0..10 return null instead of reading past the array.
        if (tier < 0 || tier > MAX_TIER) return null;
        return BY_TIER[tier];
    }

    public static class CapsuleItem extends class_1792 {
        public final int tier;

        public CapsuleItem(class_1792.class_1793 s, int tier) { super(s); this.tier = tier; }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (!world.method_8608() && user instanceof class_3222 player) {
                abrir(player, tier);
                // Creative players keep the capsule; the draw still happens.
                if (!player.method_7337()) stack.method_7934(1);
                world.method_8396(null, player.method_24515(), class_3417.field_15119,
                        class_3419.field_15248, 0.8f, 1.2f);
                return class_1271.method_29237(stack, false);
            }
            return class_1271.method_29237(stack, world.method_8608());
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§dUse: abre a cápsula de tesouro T" + tier));
            tooltip.add(class_2561.method_43470("§8Tier maior e Sorte melhoram as raridades"));
        }
    }

    private record Sorteio(String raridade, String itemId, int count, int cash) {}

    /** Sorteia, entrega e manda o giro pro cliente. */
    private static void abrir(class_3222 player, int tier) {
        class_5819 rnd = player.method_59922();
        // Luck is clamped at 0, so negative luck can never push the odds below the base values.
        double sorte = Math.max(0.0, player.method_45325(class_5134.field_23726));
        // Jackpot chance is 2% plus 0.5% per luck point; for example, luck 2 gives 3%.
        boolean jackpot = rnd.method_43058() < 0.02 + 0.005 * sorte;
        // Integer division: tiers 0-3 give 3 rolls, 4-7 give 4, and 8-10 give 5.
        int n = 3 + tier / 4;   // 3 rolos no T0, 5 no T8+
        List<Sorteio> premios = new ArrayList<>();
        int cashTotal = 0;
        for (int i = 0; i < n; i++) {
            double r = rnd.method_43058();
            // The thresholds are cumulative. At tier 0 with luck 0 they are 0.005, 0.035 and
            // 0.185, so commons take 81.5%. At tier 10 they are 0.055, 0.235 and 0.585. With
            // enough luck raro passes 1 and commons stop appearing.
            double lend = 0.005 + 0.005 * tier + 0.005 * sorte;
            double epico = lend + 0.03 + 0.015 * tier + 0.01 * sorte;
            double raro = epico + 0.15 + 0.02 * tier + 0.02 * sorte;
            String raridade;
            List<Premio> pool;
            int cash;
            // Cash depends on rarity and tier; for example, a legendary at tier 4 gives 40 + 40 =
            // 80.
            if (r < lend) { raridade = "LENDARIO"; pool = LENDARIO; cash = 40 + 10 * tier; }
            else if (r < epico) { raridade = "EPICO"; pool = EPICO; cash = 12 + 4 * tier; }
            else if (r < raro) { raridade = "RARO"; pool = RARO; cash = 5 + 2 * tier; }
            else { raridade = "COMUM"; pool = COMUM; cash = 2 + tier; }
            Premio p = pool.get(rnd.method_43048(pool.size()));
            // nextInt over max - min + 1 values keeps the count inside min..max inclusive.
            int count = p.min() + rnd.method_43048(p.max() - p.min() + 1);
            // comuns e raros rendem mais nos tiers altos
            if (pool == COMUM || pool == RARO) count += rnd.method_43048(1 + tier / 2);
            if (jackpot) count *= 2;
            // The cap at 64 comes after the jackpot doubling, so a doubled 5 to 12 arrows (12 + 5
            // = 17, doubled to 34) still fits.
            count = Math.min(64, count);
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(p.itemId()));
            // If the id does not resolve, the lookup gives air and nothing is handed over, but the
            // roll is still recorded and its cash still counts.
            if (item != class_1802.field_8162) {
                player.method_31548().method_7398(new class_1799(item, count));
            }
            premios.add(new Sorteio(raridade, p.itemId(), count, cash));
            cashTotal += cash;
        }
        // jackpot: o cash também vem em dobro (a tela dobra o total mostrado)
        if (jackpot) cashTotal *= 2;
        // Cash goes through the server's persistent wallet state; the telemetry log and client
        // sync follow the credit, so they see the final doubled total.
        WalletState ws = WalletState.get(player.method_5682());
        ws.getWallet(player).addCash(cashTotal);
        ws.method_80();
        EconomyTelemetry.log(player, "capsula", cashTotal);
        WalletNetworking.sendSync(player);

        // Ordem lida pelo cliente: tier, n, (raridade, item, count, cash)×n, jackpot.
        class_2540 buf = PacketByteBufs.create();
        // The count written is premios.size(), which equals n, so the client reads exactly as many
        // entries as follow.
        buf.method_10804(tier);
        buf.method_10804(premios.size());
        for (Sorteio s : premios) {
            buf.method_10814(s.raridade());
            buf.method_10814(s.itemId());
            buf.method_10804(s.count());
            buf.method_10804(s.cash());
        }
        buf.writeBoolean(jackpot);
        // The buffer is turned into bytes and wrapped in the GatchaSpin payload for this player
        // only.
        ServerPlayNetworking.send(player, new MmonPayloads.GatchaSpin(MmonPayloads.toBytes(buf)));
    }
}
