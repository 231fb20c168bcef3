package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3962;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Composteira aceita sementes/crops/frutas/mudas tierados (≥ T1) e, cheia, devolve
 * <b>1 Adubo do MAIOR tier composto</b>. Cada item tierado sobe um nível da
 * composteira; o Adubo sai no clique com a composteira pronta.
 */
public final class ComposterAdubo {
    private ComposterAdubo() {}

    /** Prefixos de família tierada (key = X_t{tier}). */
    private static final String[] FAMILIAS = {"semente_", "crop_", "fruit_", "muda_"};

    /** tier do composto corrente por composteira (preservado até virar o adubo), salvo no
     *  estado persistente do overworld (sobrevive a restart). */
    public static class State extends class_18 {
        private static final String KEY = "mmon_composter_adubo";

        private final ConcurrentHashMap<String, Integer> TIER_NA_COMPOSTEIRA = new ConcurrentHashMap<>();

        static State get(MinecraftServer server) {
            return server.method_30002().method_17983().method_17924(
                    new class_18.class_8645<>(State::new, State::fromNbt, null), KEY);
        }

        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            // One int per composter, under its chave().
            TIER_NA_COMPOSTEIRA.forEach(nbt::method_10569);
            return nbt;
        }

        static State fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
            State s = new State();
            for (String key : nbt.method_10541()) s.TIER_NA_COMPOSTEIRA.put(key, nbt.method_10550(key));
            return s;
        }
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Only the server world handles the click; anything else returns field_5811 without
            // acting.
            if (world.method_8608() || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            if (!(world instanceof class_3218 sw)) return class_1269.field_5811;
            if (sp.method_7325()) return class_1269.field_5811;

            class_2338 pos = hit.method_17777();
            class_2680 st = sw.method_8320(pos);
            if (!st.method_27852(class_2246.field_17563)) return class_1269.field_5811;
            int nivel = st.method_11654(class_3962.field_17565);
            State estado = State.get(sw.method_8503());
            class_1799 mao = sp.method_5998(hand);

            // Level 8 counts as ready. Collection runs before any item check, so what the player
            // holds does not matter here.
            if (nivel >= 8) {
                // Pronta: coleta o Adubo do tier guardado pro composto.
                Integer tier = estado.TIER_NA_COMPOSTEIRA.remove(chave(sw, pos));
                if (tier == null || tier < 1) return class_1269.field_5811;
                estado.method_80();
                // Item id is built from the tier: tier 3 gives mmon-compat:adubo_t3, so every
                // reachable tier needs a registered adubo item.
                class_1792 adubo = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "adubo_t" + tier));
                sp.method_31548().method_7398(new class_1799(adubo));
                // Resets the level to 0 with update flags 3.
                sw.method_8652(pos, st.method_11657(class_3962.field_17565, 0), 3);
                sw.method_8396(null, pos, class_3417.field_17606,
                        class_3419.field_15245, 1.0f, 1.0f);
                sp.method_7353(class_2561.method_43470("§a🌱 Adubo T" + tier + "!"), true);
                return class_1269.field_5812;
            }

            // Vazia: tier guardado aqui é de composto que saiu sem a coleta (quebrada, esvaziada
            // por funil) e não vale pro próximo.
            if (nivel == 0 && estado.TIER_NA_COMPOSTEIRA.remove(chave(sw, pos)) != null) estado.method_80();

            // Em progresso: só aceita família tierada; cada item consumido sobe 1 nível.
            int tierItem = tierCompostavel(mao);
            // Items without a tier fall through untouched, leaving the click to other handlers.
            if (tierItem < 1) return class_1269.field_5811;

            if (!sp.method_7337()) mao.method_7934(1);
            // Math::max keeps the highest tier fed: T1, then T3, then T2 yields adubo_t3.
            estado.TIER_NA_COMPOSTEIRA.merge(chave(sw, pos), tierItem, Math::max); // preserva o MAIOR
            estado.method_80();
            // Each tiered item adds exactly one level, with no chance roll.
            int novo = nivel + 1;
            sw.method_8652(pos, st.method_11657(class_3962.field_17565, novo), 3);
            sw.method_8396(null, pos, novo >= 8 ? class_3417.field_17609
                            : class_3417.field_17608,
                    class_3419.field_15245, 1.0f, 1.0f);
            if (novo >= 8) {
                sp.method_7353(class_2561.method_43470(
                        "§7Composteira pronta — clique pra pegar o §aAdubo T"
                                + estado.TIER_NA_COMPOSTEIRA.getOrDefault(chave(sw, pos), tierItem)
                                + "§7."), true);
            }
            return class_1269.field_5812;
        });

        MMONCompat.LOGGER.info("[MMON Farmer] Composteira aceita semente/crop/fruta/muda tierados → Adubo do tier");
    }

    /** Tier do item se é uma família tierada do MMON; 0 se não-compostável. */
    private static int tierCompostavel(class_1799 stack) {
        if (stack == null || stack.method_7960()) return 0;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        // Only items in the mmon-compat namespace can carry a tier.
        if (!"mmon-compat".equals(id.method_12836())) return 0;
        String p = id.method_12832();
        boolean ok = false;
        for (String f : FAMILIAS) { if (p.startsWith(f)) { ok = true; break; } }
        if (!ok) return 0;
        // The last "_t" decides: a path like "crop_x_t2" gives 2. A non-numeric suffix gives 0,
        // and a negative one is clamped to 0.
        int i = p.lastIndexOf("_t");
        if (i < 0) return 0;
        try {
            int tier = Integer.parseInt(p.substring(i + 2));
            return Math.max(0, tier);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String chave(class_3218 w, class_2338 pos) {
        // Format is "<dimension id>|<packed long of pos>".
        return w.method_27983().method_29177() + "|" + pos.method_10063();
    }
}
