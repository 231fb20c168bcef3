package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.BiomeTiers;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2621;
import net.minecraft.class_2623;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7045;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Explorer usa os baús naturais de estrutura como fonte de cápsulas (a UI do
 * baú não abre):
 *
 *   • Baú com loot table → 1º toque registra como natural, paga XP pela
 *                    estrutura (chave derivada da loot table) × [1 + 0.1×tier
 *                    do bioma] e descarta a loot table.
 *   • Baú de estrutura sem loot table → o conteúdo vai pro inventário do
 *                    jogador, o baú esvazia, é registrado e paga XP.
 *   • Todo acesso a baú natural → cápsula de tesouro do tier do bioma, com
 *                    cooldown de 1h por baú+jogador, e XP reduzido.
 */
public final class ExplorerLoot {

    /**
     * Both the per-player capsule cooldown and the lid-close delay use this value: 3,600,000 ms.
     */
    private static final long REFARM_COOLDOWN_MS = 60L * 60 * 1000; // "no máx. a cada 1h"

    private ExplorerLoot() {}

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Only server players in a server world are handled. PASS lets the vanilla interaction
            // continue for everyone else.
            if (world.method_8608() || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            if (!(world instanceof class_3218 sw)) return class_1269.field_5811;

            class_2586 be = world.method_8321(hit.method_17777());
            if (!(be instanceof class_2621 chest)) return class_1269.field_5811;

            // A chest still holding its loot table has never had it rolled. Clearing the table
            // below is what routes later touches to the registered branch.
            boolean primeiroToque = chest.method_54869() != null;
            // Já registrado como natural num toque anterior.
            boolean jaRegistrado = StructureProtect.NaturalChests.get(sw.method_8503())
                    .contains(world, hit.method_17777());
            // The cheap checks come first. The structure lookup only runs for chests that have no
            // table and are not yet registered.
            if (!primeiroToque && !jaRegistrado) {
                // Nem virgem nem da lista: só aceita "estrutura sem loot_table" detectada AGORA.
                if (!ehDeEstruturaSemLootTable(sw, hit.method_17777())) {
                    return class_1269.field_5811;   // baú comum da base: segue o uso normal
                }
                // 1º ACHADO: o conteúdo vai pro inventário do jogador e o baú esvazia.
                for (int i = 0; i < chest.method_5439(); i++) {
                    class_1799 st = chest.method_5438(i);
                    if (!st.method_7960()) sp.method_31548().method_7398(st.method_7972());
                    chest.method_5447(i, class_1799.field_8037);
                }
                // Marks the emptied chest as changed so the cleared slots are saved.
                chest.method_5431();
                StructureProtect.markNatural(sw, hit.method_17777()); // registra computado na hora
                // The no-table path pays under the fixed key "estrutura". If that key has no XP,
                // payXp falls back to "_default".
                payXp(sp, "estrutura", Math.max(0, BiomeTiers.tierOf(sw, hit.method_17777())));
                refarm(sp, sw, hit.method_17777());   // já entrega a cápsula
                // SUCCESS consumes the click, so the chest screen never opens.
                return class_1269.field_5812;
            }
            if (primeiroToque) {
                // 1º toque: registra e paga XP pela estrutura antes de descartar a loot table.
                class_2338 pos = hit.method_17777();
                StructureProtect.markNatural(sw, pos);
                // A negative tier is clamped to 0, so the XP multiplier never drops below 1.
                int tier = Math.max(0, BiomeTiers.tierOf(sw, pos));
                // The loot table must still be set here, because structureKey reads it before it
                // is cleared on the next line.
                payXp(sp, structureKey(chest.method_54869()), tier);
                chest.method_11285(null);  // a loot table nunca é rolada
                chest.method_5431();
            }

            // Todo acesso a baú natural: cápsula com cooldown.
            refarm(sp, sw, hit.method_17777());
            return class_1269.field_5812;
        });
        MMONCompat.LOGGER.info("[MMON] Explorer: baú natural = fonte de cápsula (não abre UI), XP por tier de bioma");
    }

    /**
     * Baú de ESTRUTURA sem loot table: fora de área claimed, não colocado por
     * jogador, com conteúdo, e dentro de uma estrutura que não tenha a tag
     * excluída.
     */
    private static boolean ehDeEstruturaSemLootTable(class_3218 w, class_2338 pos) {
        class_2586 be = w.method_8321(pos);
        if (FtbClaims.isClaimed(w, pos)) return false;   // área claimed (base)
        // Bloco colocado por jogador não conta.
        int rawId = class_7923.field_41175.method_10206(w.method_8320(pos).method_26204());
        if (PlacedBlockTracker.wasPlaced(w, pos, rawId)) return false;
        // A chest with no contents is not treated as a natural source.
        if (be instanceof class_1263 inv && inv.method_5442()) return false;
        try {
            // Any structure is accepted. A start without pieces means the position is outside
            // every structure.
            var ref = w.method_27056().method_41413(pos, s -> true);
            if (!ref.method_16657()) return false;
            var structure = w.method_30349().method_30530(class_7924.field_41246).method_47983(ref.method_16656());
            // Estruturas com a tag excluída não contam como fonte natural.
            return !structure.method_40220(class_7045.field_37045);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Cooldown por baú natural (dimensão+pos+jogador) → última captura. */
    private static final ConcurrentHashMap<String, Long> REFARM = new ConcurrentHashMap<>();

    private static void refarm(class_3222 sp, class_3218 sw, class_2338 pos) {
        // Cooldown por dimensão+posição+jogador.
        String key = sw.method_27983().method_29177() + "|" + pos.method_10063() + "|" + sp.method_5667();
        long now = System.currentTimeMillis();
        Long last = REFARM.get(key);
        if (last != null && now - last < REFARM_COOLDOWN_MS) {
            // Rounds up to whole minutes. For example, 3,570,000 ms left gives 59 + 1 = 60 min,
            // and 10 s left gives 1 min.
            long minLeft = (REFARM_COOLDOWN_MS - (now - last)) / 60000 + 1;
            sp.method_7353(class_2561.method_43470("§7⏳ Baú em cooldown — nova cápsula em §e"
                    + minLeft + " min§7."), true);
            // The lid stays open until the original cooldown end, not for a fresh hour.
            lidOpen(sp, sw, pos, last + REFARM_COOLDOWN_MS);
            return;
        }
        // The timestamp is stored before the capsule lookup, so a tier with no capsule still
        // starts the cooldown.
        REFARM.put(key, now);
        int tier = Math.max(0, BiomeTiers.tierOf(sw, pos));
        class_1792 caps = TreasureCapsules.ofTier(tier);
        if (caps == null) return;
        sp.method_31548().method_7398(new class_1799(caps));
        sp.method_7353(class_2561.method_43470("§d🎁 Cápsula de Tesouro T" + tier
                + "! §7(próxima neste baú em 60 min)"), true);
        lidOpen(sp, sw, pos, now + REFARM_COOLDOWN_MS);   // tampa aberta: pegou!
        payXpRefarm(sp, tier);   // XP reduzido
    }

    /** Tampa do baú aberta só pro jogador que tocou; fecha quando o prazo vence. */
    private record Lid(UUID player, class_5321<class_1937> dim, class_2338 pos, long closeAt) {}
    private static final ConcurrentHashMap<String, Lid> LIDS = new ConcurrentHashMap<>();

    private static void lidOpen(class_3222 sp, class_3218 sw, class_2338 pos, long closeAt) {
        // Cliques repetidos renovam o prazo do MESMO baú.
        sp.field_13987.method_14364(new class_2623(pos, sw.method_8320(pos).method_26204(), 1, 1));   // aberta
        // The key is player+dimension+position, so a repeat click overwrites closeAt instead of
        // adding an entry.
        LIDS.put(sp.method_5667() + "|" + sw.method_27983().method_29177() + "|" + pos.method_10063(),
                new Lid(sp.method_5667(), sw.method_27983(), pos, closeAt));
    }

    /** Tick: fecha as tampas vencidas. */
    public static void sweepLids(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // Expired lids are always dropped. The close packet is skipped if the player is offline or
        // the dimension is gone.
        LIDS.entrySet().removeIf(e -> {
            Lid lid = e.getValue();
            if (now < lid.closeAt()) return false;
            class_3222 sp = server.method_3760().method_14602(lid.player());
            class_3218 sw = server.method_3847(lid.dim());
            if (sp != null && sw != null) {
                sp.field_13987.method_14364(new class_2623(
                        lid.pos(), sw.method_8320(lid.pos()).method_26204(), 1, 0));  // fechada
            }
            return true;   // sem jogador ou mundo: só descarta
        });
    }

    /** RegistryKey da loot table → "_x" (último segmento do caminho). */
    private static String structureKey(class_5321<class_52> table) {
        String path = table.method_29177().method_12832();   // ex.: chests/simple_dungeon
        int i = path.lastIndexOf('/');
        // A path with no slash is used whole.
        return "_" + (i >= 0 ? path.substring(i + 1) : path);   // ex.: _simple_dungeon
    }

    /** XP de Explorer por estrutura × tier do bioma. */
    private static void payXp(class_3222 sp, String structKey, int tier) {
        JobConfig cfg = MMONCompat.getJobConfig();
        JobDefinition job = cfg != null ? cfg.getJob("explorer") : null;
        if (job == null) return;

        int xp = job.getXpFor("LOOT_CHEST", structKey);  // tabela por tipo de baú
        if (xp <= 0) xp = job.getXpFor("LOOT_CHEST", "_default");
        if (xp <= 0) return;
        // For example, 20 XP at tier 3 gives round(20 × 1.3) = 26.
        xp = (int) Math.round(xp * (1.0 + tier * 0.1));  // bioma perigoso rende mais

        JobXpHandler.grantXp(sp, "explorer", xp, cfg);
        QuestTracker.onEvent(sp, "LOOT", "_default");
    }

    /** XP reduzido (25%) por cápsula entregue. */
    private static void payXpRefarm(class_3222 sp, int tier) {
        JobConfig cfg = MMONCompat.getJobConfig();
        JobDefinition job = cfg != null ? cfg.getJob("explorer") : null;
        if (job == null) return;
        int xp = job.getXpFor("LOOT_CHEST", "_default");
        if (xp <= 0) return;
        // For example, 20 XP at tier 3 gives round(20 × 0.25 × 1.3) = round(6.5) = 7. The floor of
        // 1 keeps a tiny base from paying 0.
        xp = Math.max(1, (int) Math.round(xp * 0.25 * (1.0 + tier * 0.1)));
        JobXpHandler.grantXp(sp, "explorer", xp, cfg);
    }
}
