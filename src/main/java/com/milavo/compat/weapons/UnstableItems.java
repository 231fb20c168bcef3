/*
 * Marks an inventory stack as unstable with a catalyst item and applies the ongoing penalties of
 * unstable stacks. Using the catalyst on the client only runs the ABRIR_UI hook. The chosen slot
 * arrives in an ApplyCatalisador payload, and the receiver hands it to aplicar on the server
 * thread, which checks the target, sets the UNSTABLE component and consumes one catalyst.
 * tickDrawback recomputes the health and mana modifiers from the current unstable stacks through
 * setMod. register must have run before aplicar, which compares stacks against CATALISADOR.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAttributes;
import com.milavo.compat.foods.FoodBuffManager;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Itens Instáveis (v1 genérico). Catalisador sobre equipamento forjado ou
 * comida/bebida de bancada:
 *   • Equipamento: conta +1 tier em tudo (MaterialTier) e drena 5% da vida
 *     máxima enquanto equipado.
 *   • Comida/bebida: eleva +1 tier o efeito do buff e pune −20% da MANA máxima
 *     enquanto o buff durar.
 */
public final class UnstableItems {
    public static final String ID = "catalisador_instavel";
    public static class_1792 CATALISADOR;

    /**
     * With fixed ids, setMod finds, replaces or removes the same modifier on each call instead of
     * stacking new ones. These ids use the "mmon" namespace, while the item id uses "mmon-compat".
     */
    private static final class_2960 HP_MOD = class_2960.method_60655("mmon", "unstable_hp");
    private static final class_2960 MANA_MOD = class_2960.method_60655("mmon", "unstable_mana");

    public static void register() {
        CATALISADOR = class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("mmon-compat", ID),
                new CatalisadorItem(new class_1792.class_1793().method_7889(16)));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                .register(e -> e.method_45421(CATALISADOR));
        MMONCompat.LOGGER.info("[MMON] Catalisador Instável registrado (itens instáveis v1)");
    }

    public static boolean isUnstable(class_1799 stack) {
        // Boolean.TRUE.equals treats a missing component (null) as not unstable.
        return stack != null && !stack.method_7960()
                && Boolean.TRUE.equals(stack.method_57824(ModComponents.UNSTABLE));
    }

    /** Elegível: equipamento forjado (tier≥0) ou comida/bebida de bancada (com buff). */
    public static boolean eligible(class_1799 stack) {
        // Already unstable stacks are never eligible. A stack with a tier of 0 or more qualifies
        // before the food buff is checked, so a stack that has both counts as equipment.
        if (stack == null || stack.method_7960() || isUnstable(stack)) return false;
        if (MaterialTier.tierOf(stack) >= 0) return true;
        return stack.method_57824(ModComponents.FOOD_BUFF) != null;
    }

    // Recebe do cliente o slot escolhido e aplica o catalisador na thread do servidor
    public static void registerReceivers() {
        ServerPlayNetworking
                .registerGlobalReceiver(
                        MmonPayloads.ApplyCatalisador.ID,
                        (payload, ctx) -> {
                            // The slot is read from the payload on the network thread. The work is
                            // then queued with execute so that the inventory changes on the server
                            // thread.
                            int slot = payload.toBuf().method_10816();
                            ctx.server().execute(() -> aplicar(ctx.player(), slot));
                        });
    }

    /** Aplica o catalisador em um slot do inventário (chamado pelo servidor). */
    public static void aplicar(class_3222 sp, int slot) {
        // The catalyst is looked for in method_6047 first, then in method_6079. If neither holds
        // it, the empty stack fails the check below.
        class_1799 cat = sp.method_6047().method_31574(CATALISADOR)
                ? sp.method_6047()
                : sp.method_6079().method_31574(CATALISADOR)
                        ? sp.method_6079() : class_1799.field_8037;
        if (cat.method_7960()) {
            sp.method_7353(class_2561.method_43470("§cSegure o Catalisador Instável na mão."), true);
            return;
        }
        // Indices outside 0..40 are dropped without a message, before the inventory is read.
        if (slot < 0 || slot > 40) return;
        class_1799 alvo = sp.method_31548().method_5438(slot);
        // An empty slot or another catalyst stack is ignored, so the catalyst cannot be applied to
        // itself.
        if (alvo.method_7960() || alvo.method_31574(CATALISADOR)) return;
        if (isUnstable(alvo)) {
            sp.method_7353(class_2561.method_43470("§cEsse item já é instável."), true);
            return;
        }
        if (!eligible(alvo)) {
            sp.method_7353(class_2561.method_43470(
                    "§cSó equipamento forjado (com tier) ou comida/bebida de bancada."), true);
            return;
        }
        class_1937 w = sp.method_37908();
        alvo.method_57379(ModComponents.UNSTABLE, true);
        cat.method_7934(1);
        // The message follows the same split as eligible: only a buffed stack without a tier is
        // treated as food.
        boolean comida = alvo.method_57824(ModComponents.FOOD_BUFF) != null
                && MaterialTier.tierOf(alvo) < 0;
        sp.method_7353(class_2561.method_43470(comida
                ? "§d⚠ Instável: buff +1 tier · −20% mana máx enquanto durar"
                : "§d⚠ Instável: conta +1 tier em tudo · −5% vida máx enquanto equipado"), true);
        w.method_8396(null, sp.method_24515(),
                class_3417.field_14978,
                class_3419.field_15248, 1f, 0.6f);
    }

    /** Drawbacks: −5% da vida máxima por peça instável (armadura + mão principal)
     *  e −20% da mana máxima com comida/bebida instável ativa. */
    public static void tickDrawback(class_3222 player) {
        // Counts unstable stacks from method_5661, then counts the method_6047 stack only when it
        // also has a tier, so unstable food held there adds nothing. Example: two pieces plus a
        // tiered weapon give 3, which becomes a value of -0.15.
        int pecas = 0;
        for (class_1799 s : player.method_5661()) if (isUnstable(s)) pecas++;
        if (isUnstable(player.method_6047()) && MaterialTier.tierOf(player.method_6047()) >= 0) pecas++;
        // 1) Vida: −5% por peça
        setMod(player.method_5996(class_5134.field_23716),
                HP_MOD, -0.05 * pecas,
                class_1322.class_1323.field_6331);
        // 2) Mana: −20% enquanto houver comida/bebida instável com buff ativo
        boolean comida = FoodBuffManager.isUnstableFood(player);
        // FoodBuffManager decides whether unstable food is active. A value of 0 makes setMod
        // remove the mana modifier.
        setMod(player.method_5996(MmonAttributes.MAX_MANA),
                MANA_MOD, comida ? -0.20 : 0.0,
                class_1322.class_1323.field_6331);
        // This runs after the health modifier is updated, so a value above the lowered maximum is
        // brought down to it in the same call.
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
    }

    // ── Usar o Catalisador no cliente abre a UI, se houver gancho ──
    public static Runnable ABRIR_UI = null;

    /**
     * Using the item changes nothing on the server. On the client it runs ABRIR_UI when that hook
     * is set, and both sides return the same result.
     */
    public static final class CatalisadorItem extends class_1792 {
        public CatalisadorItem(class_1792.class_1793 settings) { super(settings); }
        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 self = user.method_5998(hand);
            if (world.method_8608()) {
                if (ABRIR_UI != null) ABRIR_UI.run();
                return class_1271.method_22427(self);
            }
            return class_1271.method_22427(self);
        }
    }

    /**
     * Keeps at most one modifier per id, matched to a target value. A null attribute does nothing.
     * A value within 1e-6 of zero removes the modifier, a value within 1e-6 of the current one
     * leaves it as is, and any other value replaces it. This lets tickDrawback call it over and
     * over without piling up modifiers.
     */
    private static void setMod(class_1324 attr,
            class_2960 id, double value,
            class_1322.class_1323 op) {
        if (attr == null) return;
        var existing = attr.method_6199(id);
        if (Math.abs(value) < 1e-6) {
            if (existing != null) attr.method_6200(id);
            return;
        }
        if (existing != null && Math.abs(existing.comp_2449() - value) < 1e-6) return; // já certo
        if (existing != null) attr.method_6200(id);
        attr.method_26835(new class_1322(
                id, value, op));
    }
}
