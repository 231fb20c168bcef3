package com.milavo.compat.boss;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAttributes;
import com.milavo.compat.jobs.JobProgress;
import com.milavo.compat.jobs.JobProgressState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Essências de boss: cada boss derrotado dropa a SUA essência; o jogador a USA
 * (clique direito) para ganhar um buff permanente (empilha até o cap por boss).
 * No limite a essência perde o poder e serve de reagente de craft.
 *
 * Cada essência tem o SEU efeito, aplicado como modifier de atributo.
 */
public final class BossEssence {
    /**
     * Static holder only; it is never instantiated.
     */
    private BossEssence() {}

    /** Definição de uma essência: por qual boss cai, seu efeito, cap de stacks. */
    public record EssenceDef(String bossId, String itemId,
                             class_6880<class_1320> attribute, double valuePerStack,
                             int maxStacks, String buffLabel) {}

    /** Tabela de essências (UMA POR BOSS). */
    public static final List<EssenceDef> DEFS = List.of(
            new EssenceDef("anciao",       "essencia_anciao",       class_5134.field_23716, 1.0,  5, "+1 de Vida máx."),
            new EssenceDef("colosso",      "essencia_colosso",      class_5134.field_23724, 0.5,  5, "+0.5 de Armadura"),
            new EssenceDef("arquimago",    "essencia_arquimago",    MmonAttributes.MAGIC_DEFENSE, 1.0, 5, "+1 de Defesa Mágica"),
            new EssenceDef("brutamontes",  "essencia_brutamontes",  class_5134.field_23721, 0.25, 5, "+0.25 de Dano"),
            new EssenceDef("senhor_cinzas","essencia_senhor_cinzas",class_5134.field_23719, 0.004, 5, "+Velocidade de movimento"),
            new EssenceDef("cavaleiro",    "essencia_cavaleiro",    class_5134.field_23718, 0.05, 5, "+5% resistência a empurrão"),
            new EssenceDef("espectro",     "essencia_espectro",     class_5134.field_23725, 0.5,  5, "+0.5 de Toughness"),
            new EssenceDef("devorador",    "essencia_devorador",    class_5134.field_23723, 0.05, 5, "+Velocidade de ataque"),
            new EssenceDef("arauto",       "essencia_arauto",       class_5134.field_23726, 0.5,  5, "+0.5 de Sorte"),
            new EssenceDef("rei_caido",    "essencia_rei_caido",    class_5134.field_23716, 2.0,  5, "+2 de Vida máx."),
            new EssenceDef("wither",       "essencia_wither",       MmonAttributes.MAGIC_POWER, 0.5, 5, "+0.5 de Poder Mágico"),
            new EssenceDef("dragao",       "essencia_dragao",       class_5134.field_49079, 1.0,  5, "+1 bloco de queda segura")
    );

    /** bossId -> item. Populado no register(). */
    private static final Map<String, class_1792> ITEMS = new HashMap<>();

    /** Item da essência de cada boss. Ao usar (clique direito), vira buff permanente (até o cap). */
    public static class EssenceItem extends class_1792 {
        public final EssenceDef def;

        /**
         * Only register() creates these, one per DEFS entry.
         */
        EssenceItem(class_1792.class_1793 settings, EssenceDef def) {
            super(settings);
            this.def = def;
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            // Only the server changes progress. The client just returns the stack as it is.
            if (world.field_9236) return class_1271.method_22427(stack);
            // Any user that isn't a server player gets nothing, and the stack is left alone.
            if (!(user instanceof class_3222 sp)) return class_1271.method_22427(stack);

            JobProgressState state = JobProgressState.get(sp.method_5682());
            JobProgress prog = state.getProgress(sp);
            // This is the count before absorbing. The chat message below adds 1 to show the new
            // total.
            int stacks = prog.getBossEssence(def.bossId());
            // Uses >= so a saved count already above the cap is also treated as maxed.
            if (stacks >= def.maxStacks()) {
                // No limite: perdeu o poder — agora é reagente de craft (não consome)
                sp.method_7353(class_2561.method_43470(
                        "§7Poder já absorvido no máximo (§3" + def.maxStacks() + "/" + def.maxStacks()
                                + "§7) — agora ela serve de §breagente de craft§7."), false);
                // At the cap the stack is returned without being consumed.
                return class_1271.method_22431(stack);
            }
            // absorve: consome 1, +1 stack, aplica perma no MESMO tick
            if (!sp.method_7337()) stack.method_7934(1);
            prog.addBossEssence(def.bossId());
            state.method_80();
            // Runs after the increment so the modifier already reflects the new count in this
            // tick.
            applyAttributes(sp);
            world.method_8396(null, sp.method_24515(), class_3417.field_15203, class_3419.field_15248, 0.6f, 1.4f);
            sp.method_7353(class_2561.method_43470("§3✦ Essência absorvida (§b"
                    + (stacks + 1) + "/" + def.maxStacks() + "§3): " + def.buffLabel() + " permanente"), false);
            return class_1271.method_22427(stack);
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                 List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§3USE pra absorver: " + def.buffLabel()
                    + " permanente (até " + def.maxStacks() + "×)"));
            tooltip.add(class_2561.method_43470("§7No limite, vira reagente de craft (alquimia T2)"));
        }
    }

    /** Registra 1 item de essência por boss e injeta no grupo criativo. */
    public static void register() {
        // ITEMS is only filled here. Before register() runs, roll() finds no item and drops
        // nothing. If a bossId repeats, the later item replaces the earlier one in ITEMS.
        for (EssenceDef def : DEFS) {
            class_1792 item = new EssenceItem(new class_1792.class_1793(), def);
            class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655("mmon-compat", def.itemId()), item);
            ITEMS.put(def.bossId(), item);
        }
        // aparece no grupo criativo
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).register(e -> {
            // HashMap order is unspecified, so the creative tab doesn't follow the DEFS order.
            for (class_1792 i : ITEMS.values()) e.method_45421(i);
        });
        MMONCompat.LOGGER.info("[MMON] {} essências de boss registradas (buff permanente até o cap, depois reagente)", DEFS.size());
    }

    /**
     * Morte de boss: dropa a essência PERTENCENTE àquele boss junto ao mob e conta a
     * conquista para o jogador. NÃO aplica atributo aqui — o buff só vem quando o
     * jogador USA o item.
     */
    public static void roll(class_1309 mob, class_3222 player) {
        if (mob == null || player == null) return;
        // Only mobs carrying the "mmon_boss" tag drop an essence or count as a kill.
        if (!mob.method_5752().contains("mmon_boss")) return;

        // essência do tipo do boss; sem boss reconhecido, cai a do Ancião
        BossRoster.BossDef def = BossRoster.fromTags(new HashSet<>(mob.method_5752()));
        // If fromTags returns null for an unknown boss, the Ancião essence drops instead.
        class_1792 item = ITEMS.get(def != null ? def.id() : "anciao");
        // The item is dropped at the mob, not given to the player.
        if (item != null) mob.method_5775(new class_1799(item));

        // conta a conquista (+1 ao jogador)
        JobProgressState st = JobProgressState.get(player.method_5682());
        // The kill is counted even when no item was dropped.
        st.getProgress(player).addBossKill();
        st.method_80();
    }

    /**
     * Sincroniza os modifiers permanentes pelos stacks atuais (id determinístico por boss:
     * remove o antigo e reaplica com o valor atual).
     */
    public static void applyAttributes(class_3222 player) {
        // Without a server there is no progress to read, so the modifiers stay untouched.
        if (player.method_5682() == null) return;
        JobProgress prog = JobProgressState.get(player.method_5682()).getProgress(player);
        for (EssenceDef def : DEFS) {
            // The id is fixed per boss, so removing it before re-adding keeps repeated calls from
            // stacking the bonus twice.
            class_2960 modId = class_2960.method_60655("mmon", "essence." + def.bossId());
            class_1324 inst = player.method_5996(def.attribute());
            // Attributes the player doesn't have are skipped.
            if (inst == null) continue;
            if (inst.method_6199(modId) != null) inst.method_6200(modId);
            int stacks = prog.getBossEssence(def.bossId());
            // Zero stacks leave no modifier. Bosses sharing an attribute use separate ids and add
            // up: anciao 5 × 1.0 plus rei_caido 5 × 2.0 gives +15 max health.
            if (stacks > 0) {
                inst.method_26837(new class_1322(modId, stacks * def.valuePerStack(),
                        class_1322.class_1323.field_6328));
            }
        }
    }
}
