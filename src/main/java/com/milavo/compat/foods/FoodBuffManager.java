/*
 * Keeps at most one active meal buff per player and turns it into attribute modifiers, status
 * effects, chat text and a HUD payload. The meal, its optional reagent and its optional seasoning
 * each use their own modifier id, so they can stack on the same attribute. apply clears any
 * earlier buff before it works out a duration in seconds, stores the expiry tick and any Panaceia
 * charges, applies the three effect sources and notifies the client. tick expires entries and runs
 * periodic healing. value, reagentFamilyValue and consumePanaceiaCharge let other code read or use
 * the stored buff. reapply and syncOnJoin rebuild modifiers or the HUD from the stored state, and
 * clear is the shared teardown used on expiry, on replacement and when charges run out.
 */
package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Buffs de comida do MMON: durações próprias (máx 1 refeição ativa), modificadores de
 * atributo do efeito, reagente e tempero, e as cargas da Panaceia.
 */
public final class FoodBuffManager {
    private FoodBuffManager() {}

    /**
     * Mutable state for one running buff: expiryTick is an absolute tick compared with the
     * server's world time, and charges is nonzero only for Panaceia meals.
     */
    private static final class Active {
        final FoodBuff buff;
        long expiryTick;
        int charges;

        Active(FoodBuff buff, long expiryTick, int charges) {
            this.buff = buff;
            this.expiryTick = expiryTick;
            this.charges = charges;
        }
    }

    /**
     * One entry per player UUID: apply replaces it and clear removes it, so a player never has two
     * meals stored.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<>();

    /**
     * Id for the main meal effect's modifier; addModifier removes it before adding, so each
     * attribute holds at most one of these.
     */
    private static final class_2960 MODIFIER_ID = class_2960.method_60655("mmon-compat", "food_buff");

    /**
     * Used only for Coragem's armor penalty on the meal itself, and cleared together with the
     * other three ids.
     */
    private static final class_2960 MODIFIER_ID_2 = class_2960.method_60655("mmon-compat", "food_buff_2");

    // separados por fonte (reagente e tempero): precisam ser independentes
    // (senão um sobrescreve o outro no mesmo atributo)
    private static final class_2960 MODIFIER_ID_R = class_2960.method_60655("mmon-compat", "food_buff_reagent");
    private static final class_2960 MODIFIER_ID_S = class_2960.method_60655("mmon-compat", "food_buff_seasoning");

    /**
     * Counts calls to tick rather than reading world time, and drives both the once-a-second and
     * the five-second phases.
     */
    private static int tickCounter = 0;

    /** Jogadores cujo buff ativo veio de comida instável; limpo junto com o buff. */
    private static final Set<UUID> UNSTABLE_FOOD = ConcurrentHashMap.newKeySet();

    /** Buff ativo do jogador está "instável"? */
    public static boolean isUnstableFood(class_3222 player) {
        // Needs both sets: a mark in UNSTABLE_FOOD with no stored buff still reads as false.
        return ACTIVE.containsKey(player.method_5667()) && UNSTABLE_FOOD.contains(player.method_5667());
    }

    public static void apply(class_3222 player, FoodBuff buff) {
        apply(player, buff, false);
    }

    /** Aplica o buff. {@code unstable}: marca a comida como instável enquanto o buff durar. */
    public static void apply(class_3222 player, FoodBuff buff, boolean unstable) {
        // An unknown effect returns before clear runs, so whatever buff the player already has
        // stays in place.
        FoodBuffs.Def def = FoodBuffs.ALL.get(buff.effect());
        if (def == null) {
            MMONCompat.LOGGER.warn("[MMON Foods] efeito de comida desconhecido: {}", buff.effect());
            return;
        }
        // máximo uma refeição ativa
        clear(player);
        // clear() took off any earlier unstable mark.
        if (unstable) UNSTABLE_FOOD.add(player.method_5667());

        // segundos extras do talento Cozinheiro + peças equipadas de oliva
        // (+6%..+16% de duração cada, conforme o tier)
        double extraSec = TalentEffectsHelper
                .getValue(player, "cooker", "beneficial_effect");
        // Example: base 600 s with quality multiplier 1.2 and 30 talent seconds gives round(720 +
        // 30) = 750 s.
        int durationSec = (int) Math.round(buff.duration() * buff.qualityMult() + extraSec);
        double oleosa = 1.0;
        // Each equipped piece whose wood component is olive raises the duration multiplier on its
        // own, so several pieces add up.
        for (class_1799 piece : player.method_5661()) {
            if ("olive".equals(piece.method_57824(ModComponents.WOOD))) {
                int t = Math.max(0, MaterialTier.tierOf(piece));
                // A negative tier counts as 0 and tiers above 10 count as 10. A tier-5 piece adds
                // 0.06 + 0.05 = 0.11, so 750 s becomes round(832.5) = 833 s.
                oleosa += 0.06 + Math.min(10, t) / 10.0 * 0.10;
            }
        }
        // Rescaling only when some olive piece was found keeps the duration free of a second
        // rounding step otherwise.
        if (oleosa > 1.0) durationSec = (int) Math.round(durationSec * oleosa);
        // Seconds become ticks at 20 per second; the long literal keeps the product from
        // overflowing int.
        long expiry = player.method_5682().method_30002().method_8510() + durationSec * 20L;
        // Panaceia's charge count is its effect value rounded, and every other meal stores 0
        // charges.
        int charges = "a11_panaceia".equals(buff.effect())
                ? (int) Math.round(def.value(buff)) : 0;
        ACTIVE.put(player.method_5667(), new Active(buff, expiry, charges));

        // Main effect, reagent and seasoning are applied in turn on separate ids, so none
        // overwrites another on a shared attribute.
        applyAttributes(player, buff, def);
        applyReagent(player, buff, durationSec);
        applySeasoning(player, buff, durationSec);

        ReagentFoodEffects.Def rd = ReagentFoodEffects.get(buff.reagent());
        String rline = rd != null ? " §7+ §d" + ReagentFoodEffects
                .describe(rd, buff.tier(), buff.quality()) : "";
        SeasoningEffects.Def sd = SeasoningEffects.get(buff.seasoning());
        String sline = sd != null ? " §7+ §a" + SeasoningEffects
                .describe(sd, buff.tier(), buff.quality()) : "";
        // Minutes and zero-padded seconds come from integer division, so 833 s shows as 13min53s.
        player.method_7353(class_2561.method_43470(String.format(
                "§6✦ Bem Alimentado: §e%s T%d%s§7: §f%s%s%s §7(%dmin%02ds)",
                def.name(), buff.tier(), qualityStar(buff.quality()),
                FoodBuffs.describe(buff.effect(), def.value(buff)), rline, sline,
                durationSec / 60, durationSec % 60)), true);

        // The HUD lines follow the same order as the chat text: main effect, then reagent, then
        // seasoning, each only when present.
        List<String> lines = new ArrayList<>();
        lines.add("§f" + FoodBuffs.describe(buff.effect(), def.value(buff)));
        if (rd != null) lines.add("§d" + ReagentFoodEffects
                .describe(rd, buff.tier(), buff.quality()));
        if (sd != null) lines.add("§a" + SeasoningEffects
                .describe(sd, buff.tier(), buff.quality()));
        // The main effect value goes to the client rounded to an int, so a value of 2.5 arrives as
        // 3.
        sendHudSync(player, "§e" + def.name() + " T" + buff.tier() + qualityStar(buff.quality()),
                durationSec, lines, buff.effect(), (int) Math.round(def.value(buff)));
    }

    /** Reenvia ao cliente o buff ativo (HUD) com a duração restante. */
    public static void syncOnJoin(class_3222 player) {
        Active a = ACTIVE.get(player.method_5667());
        if (a == null) return;
        FoodBuffs.Def def = FoodBuffs.ALL.get(a.buff.effect());
        if (def == null) return;
        // Integer division truncates, so a buff with fewer than 20 ticks left gives 0 and sends
        // nothing.
        int remaining = (int) ((a.expiryTick - player.method_5682()
                .method_30002().method_8510()) / 20L);
        // An entry that has passed its expiry but has not been cleared by tick yet is skipped here
        // and not resent.
        if (remaining <= 0) return;
        ReagentFoodEffects.Def rd0 = ReagentFoodEffects.get(a.buff.reagent());
        SeasoningEffects.Def sd0 = SeasoningEffects.get(a.buff.seasoning());
        List<String> lines = new ArrayList<>();
        lines.add("§f" + FoodBuffs.describe(a.buff.effect(), def.value(a.buff)));
        if (rd0 != null) lines.add("§d" + ReagentFoodEffects
                .describe(rd0, a.buff.tier(), a.buff.quality()));
        if (sd0 != null) lines.add("§a" + SeasoningEffects
                .describe(sd0, a.buff.tier(), a.buff.quality()));
        sendHudSync(player, "§e" + def.name() + " T" + a.buff.tier()
                + qualityStar(a.buff.quality()), remaining, lines, a.buff.effect(),
                (int) Math.round(def.value(a.buff)));
    }

    /**
     * clear calls this with an empty title, zero duration and no lines, which signals to the
     * client that the buff has been removed.
     */
    private static void sendHudSync(class_3222 p, String title, int durationSec, List<String> lines) {
        sendHudSync(p, title, durationSec, lines, "", 0);
    }

    private static void sendHudSync(class_3222 p, String title, int durationSec,
            List<String> lines, String effectId, int valor) {
        // The write order is the wire format (title, duration, line count, each line, effect id,
        // value), and the client must read the fields in that same order.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(title);
        buf.method_10804(durationSec);
        buf.method_10804(lines.size());
        for (String l : lines) buf.method_10814(l);
        // id e valor do efeito principal
        buf.method_10814(effectId);
        buf.method_10804(valor);
        ServerPlayNetworking.send(p, new MmonPayloads.SyncFoodBuff(MmonPayloads.toBytes(buf)));
    }

    /**
     * Quality 2 and 1 get a label; any other value, 0 included, gets an empty suffix.
     */
    private static String qualityStar(int q) {
        return switch (q) {
            case 2 -> " §b[Excelente]";
            case 1 -> " §a[Boa]";
            default -> "";
        };
    }

    /** Prorroga o buff ativo em {@code ticks}; sem buff, não faz nada. */
    public static void extendExpiry(class_3222 player, int ticks) {
        Active a = ACTIVE.get(player.method_5667());
        // Only the stored expiry moves. Status effects already granted by the reagent or seasoning
        // keep their own durations, and ticks of zero or less are ignored.
        if (a != null && ticks > 0) a.expiryTick += ticks;
    }

    /** Remove todos os modificadores do nosso id e desfaz o status de vanilla. */
    public static void clear(class_3222 player) {
        // The unstable mark is dropped first, so isUnstableFood is false even when no buff was
        // stored.
        UNSTABLE_FOOD.remove(player.method_5667());
        Active a = ACTIVE.remove(player.method_5667());
        // avisa o cliente só se havia mesmo buff
        if (a != null && !player.method_14239()) sendHudSync(player, "", 0, List.of());
        // All four ids are removed from every listed attribute whatever the meal applied, so
        // modifiers left from any earlier buff are removed too.
        for (class_6880<class_1320> attr : ATTRS_TO_CLEAN) {
            class_1324 inst = player.method_5996(attr);
            if (inst != null) {
                inst.method_6200(MODIFIER_ID);
                inst.method_6200(MODIFIER_ID_2);
                inst.method_6200(MODIFIER_ID_R);
                inst.method_6200(MODIFIER_ID_S);
            }
        }
        if (a != null) {
            ReagentFoodEffects.Def rd = ReagentFoodEffects.get(a.buff.reagent());
            // Only a VANILLA reagent status is removed here; status effects granted by a seasoning
            // are left to run out on their own.
            if (rd != null && rd.kind() == ReagentFoodEffects.Kind.VANILLA && rd.status() != null) {
                class_1293 cur = player.method_6112(rd.status());
                // remove só se a duração do efeito não passa muito da restante do buff
                long remaining = Math.max(0, a.expiryTick
                        - player.method_5682().method_30002().method_8510());
                // The status is removed when its duration is at most the buff's remaining ticks
                // plus 100. With 200 ticks left, a duration of 250 is removed, but 400 from a
                // longer source is kept.
                if (cur != null && cur.method_5584() <= remaining + 100) {
                    player.method_6016(rd.status());
                }
            }
        }
        // se o HP máximo encolheu, o atual não pode ficar estourado
        if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063());
    }

    // atributos que podem carregar nossos modificadores
    private static final List<class_6880<class_1320>> ATTRS_TO_CLEAN = List.of(
            class_5134.field_23719, class_5134.field_23716, class_5134.field_23724,
            class_5134.field_23726, class_5134.field_49076, class_5134.field_23718,
            class_5134.field_23725, class_5134.field_47758, class_5134.field_49079,
            class_5134.field_23728, class_5134.field_23723, class_5134.field_23722);

    /**
     * Only the effect ids in this switch touch attributes; other effects are read at run time
     * through value().
     */
    private static void applyAttributes(class_3222 player, FoodBuff buff, FoodBuffs.Def def) {
        double v = def.value(buff);
        switch (buff.effect()) {
            case "c2_ligeireza" -> addModifier(player, class_5134.field_23719, v,
                    class_1322.class_1323.field_6331);
            case "a10_celeridade" -> addModifier(player, class_5134.field_23719, v,
                    class_1322.class_1323.field_6331);
            case "c5_quebra_pedra" -> addModifier(player, class_5134.field_49076, v,
                    class_1322.class_1323.field_6331);
            // The banquet value is rounded to a whole number before it becomes a flat modifier.
            case "c9_banquete" -> addModifier(player, class_5134.field_23726, Math.round(v),
                    class_1322.class_1323.field_6328);
            case "a1_vigor" -> addModifier(player, class_5134.field_23716, v,
                    class_1322.class_1323.field_6328);
            case "a2_robustez" -> addModifier(player, class_5134.field_23724, v,
                    class_1322.class_1323.field_6328);
            // Coragem (A9): penalidade de armadura
            case "a9_coragem" -> {
                // Coragem lowers armor under the second id, removing the old one first so a
                // reapply does not stack it.
                class_1324 inst = player.method_5996(class_5134.field_23724);
                if (inst != null) {
                    inst.method_6200(MODIFIER_ID_2);
                    inst.method_26837(new class_1322(MODIFIER_ID_2,
                            FoodBuffs.coragemArmorPenalty(buff),
                            class_1322.class_1323.field_6328));
                }
            }
            default -> { /* demais efeitos não usam atributo */ }
        }
    }

    /**
     * durationSec lets reapply pass the remaining time instead of the full meal length.
     */
    private static void applyReagent(class_3222 player, FoodBuff buff, int durationSec) {
        ReagentFoodEffects.Def rd = ReagentFoodEffects.get(buff.reagent());
        if (rd == null) return;
        switch (rd.kind()) {
            // A VANILLA reagent grants its status for the whole buff duration in ticks, at the
            // reagent's amplifier.
            case VANILLA -> player.method_6092(new class_1293(rd.status(),
                    durationSec * 20, rd.amplifier(), false, false, true));
            case ATTR -> {
                double v = ReagentFoodEffects.value(rd, buff.tier(), buff.quality());
                class_1324 inst = player.method_5996(rd.attr());
                if (inst != null) {
                    // The reagent id is removed before adding so repeated calls replace the
                    // modifier rather than stacking it.
                    inst.method_6200(MODIFIER_ID_R);
                    inst.method_26837(new class_1322(MODIFIER_ID_R, v, rd.op()));
                }
            }
            case FOOD -> {
                // Coragem (A9): mesma penalidade de armadura da refeição A9 no tier/qualidade do buff
                if ("a9_coragem".equals(rd.foodId())) {
                    class_1324 inst = player.method_5996(class_5134.field_23724);
                    if (inst != null) {
                        inst.method_6200(MODIFIER_ID_R);
                        inst.method_26837(new class_1322(MODIFIER_ID_R,
                                FoodBuffs.coragemArmorPenalty(
                                        new FoodBuff("a9_coragem", "", "", buff.tier(),
                                                buff.quality(), 0)),
                                class_1322.class_1323.field_6328));
                    }
                }
            }
            // HOOK reagents are read on demand through reagentFamilyValue.
            default -> { /* HOOK: consultado em tempo de execução pelos consumidores */ }
        }
    }

    /**
     * Mirrors applyReagent but writes under the seasoning id, so a reagent and a seasoning on the
     * same attribute both stay.
     */
    private static void applySeasoning(class_3222 player, FoodBuff buff, int durationSec) {
        SeasoningEffects.Def sd = SeasoningEffects.get(buff.seasoning());
        if (sd == null) return;
        switch (sd.kind()) {
            case VANILLA -> player.method_6092(new class_1293(sd.status(),
                    durationSec * 20, sd.amplifier(), false, false, true));
            case ATTR -> {
                double v = SeasoningEffects.value(sd, buff.tier(), buff.quality());
                class_1324 inst = player.method_5996(sd.attr());
                if (inst != null) {
                    inst.method_6200(MODIFIER_ID_S);
                    inst.method_26837(new class_1322(MODIFIER_ID_S, v, sd.op()));
                }
            }
            case FOOD -> {
                // o tempero concede o valor de A1 (vigor) no tier/qualidade do buff
                if ("a1_vigor".equals(sd.foodId())) {
                    FoodBuffs.Def fd = FoodBuffs.ALL.get("a1_vigor");
                    class_1324 inst = player.method_5996(class_5134.field_23716);
                    if (fd != null && inst != null) {
                        double v = fd.value(new FoodBuff("a1_vigor", "", "",
                                buff.tier(), buff.quality(), 0));
                        inst.method_6200(MODIFIER_ID_S);
                        inst.method_26837(new class_1322(MODIFIER_ID_S, v,
                                class_1322.class_1323.field_6328));
                    }
                }
            }
            default -> { /* HOOK: consultado em tempo de execução pelos consumidores */ }
        }
    }

    /**
     * Does nothing when the player has no instance of the attribute. Otherwise it removes and
     * re-adds, which keeps one MODIFIER_ID per attribute.
     */
    private static void addModifier(class_3222 player, class_6880<class_1320> attr,
                                    double value, class_1322.class_1323 op) {
        class_1324 inst = player.method_5996(attr);
        if (inst == null) return;
        inst.method_6200(MODIFIER_ID);
        inst.method_26837(new class_1322(MODIFIER_ID, value, op));
    }

    /* -------------------------------------------------------------- */
    /* Consulta do valor por efeito                                       */
    /* -------------------------------------------------------------- */

    /** Valor total que a comida ativa (+ reagente e tempero) concede a um efeito; 0 se nada. */
    public static double value(class_3222 player, String effectId) {
        // With no stored buff the result is 0 for every effect id.
        Active a = ACTIVE.get(player.method_5667());
        if (a == null) return 0;
        double total = 0;
        // Example: a Vigor meal worth 4 with a Vigor seasoning at the same tier and quality gives
        // 4 + 4 = 8.
        if (a.buff.effect().equals(effectId)) {
            FoodBuffs.Def def = FoodBuffs.ALL.get(effectId);
            if (def != null) total += def.value(a.buff);
        }
        // reagente e tempero só somam quando o efeito deles é o consultado
        ReagentFoodEffects.Def rd = ReagentFoodEffects.get(a.buff.reagent());
        if (rd != null && rd.kind() == ReagentFoodEffects.Kind.FOOD
                && effectId.equals(rd.foodId())) {
            // A FOOD reagent's share comes from the reagent table, while the seasoning's share
            // uses the meal table's own value.
            total += ReagentFoodEffects.value(rd, a.buff.tier(), a.buff.quality());
        }
        SeasoningEffects.Def sd = SeasoningEffects.get(a.buff.seasoning());
        if (sd != null && sd.kind() == SeasoningEffects.Kind.FOOD
                && effectId.equals(sd.foodId())) {
            FoodBuffs.Def fd = FoodBuffs.ALL.get(effectId);
            if (fd != null) total += fd.value(new FoodBuff(effectId, "", "",
                    a.buff.tier(), a.buff.quality(), 0));
        }
        return total;
    }

    /** Valor HOOK conferido pelo reagente do buff ativo; 0 caso não haja. */
    public static double reagentFamilyValue(class_3222 player, String family) {
        // The value comes from the stored reagent's kind, tier and quality, and is 0 when there is
        // no buff or the reagent is not HOOK.
        Active a = ACTIVE.get(player.method_5667());
        if (a == null) return 0;
        ReagentFoodEffects.Def rd = ReagentFoodEffects.get(a.buff.reagent());
        if (rd != null && rd.kind() == ReagentFoodEffects.Kind.HOOK) {
            return ReagentFoodEffects.value(rd, a.buff.tier(), a.buff.quality());
        }
        return 0;
    }

    /** Consome uma carga da Panaceia; true se foi usada. */
    public static boolean consumePanaceiaCharge(class_3222 player) {
        Active a = ACTIVE.get(player.method_5667());
        // Example: a Panaceia with 3 charges returns true three times. The third call also clears
        // the buff and sends a message, and a fourth call returns false.
        if (a != null && "a11_panaceia".equals(a.buff.effect()) && a.charges > 0) {
            a.charges--;
            if (a.charges <= 0) {
                clear(player);
                player.method_7353(class_2561.method_43470("§7✦ A Panaceia se esgotou."), true);
            }
            return true;
        }
        return false;
    }

    /* -------------------------------------------------------------- */
    /* Tick: expiração + Cura periódica (c1)                             */
    /* -------------------------------------------------------------- */

    public static void tick(MinecraftServer server) {
        tickCounter++;
        // The remaining work runs on every 20th call, about once a second at the normal tick rate.
        if (tickCounter % 20 != 0) return;
        long now = server.method_30002().method_8510();
        for (class_3222 player : server.method_3760().method_14571()) {
            Active a = ACTIVE.get(player.method_5667());
            if (a == null) continue;
            // Because expiry is checked only on these passes, a buff can run up to 19 ticks past
            // expiryTick.
            if (now >= a.expiryTick) {
                clear(player);
                player.method_7353(class_2561.method_43470("§7✦ O buff de comida passou..."), true);
                continue;
            }
            // Only multiples of 20 get this far, so every fifth pass heals.
            if (tickCounter % 100 == 0) { // a cada 100 ticks (5s)
                // Healing goes through value(), so a reagent or seasoning that maps to Recovery
                // also adds to the amount healed.
                double heal = value(player, "c1_recuperacao");
                // Heals only a living player who is below maximum health.
                if (heal > 0 && player.method_5805() && player.method_6032() < player.method_6063()) {
                    player.method_6025((float) heal);
                }
            }
        }
    }

    /**
     * Reaplica os modificadores do buff ativo com a duração restante real; sem buff,
     * limpa os nossos modificadores e ajusta o HP ao máximo.
     */
    public static void reapply(class_3222 player) {
        Active a = ACTIVE.get(player.method_5667());
        if (a == null) {
            // Same modifier teardown as clear, but the stored state and status effects are left
            // alone.
            for (class_6880<class_1320> attr : ATTRS_TO_CLEAN) {
                class_1324 inst = player.method_5996(attr);
                if (inst != null) {
                    inst.method_6200(MODIFIER_ID);
                    inst.method_6200(MODIFIER_ID_2);
                    inst.method_6200(MODIFIER_ID_R);
                    inst.method_6200(MODIFIER_ID_S);
                }
            }
            if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063());
            return;
        }
        FoodBuffs.Def def = FoodBuffs.ALL.get(a.buff.effect());
        // No blanket removal is needed first, because each helper removes its own id before
        // adding.
        if (def != null) applyAttributes(player, a.buff, def);
        long now = player.method_5682().method_30002().method_8510();
        // Truncated to whole seconds and floored at 0, so statuses added again for an overdue buff
        // get zero duration.
        int remainingSec = (int) Math.max(0, (a.expiryTick - now) / 20L);
        applyReagent(player, a.buff, remainingSec);
        applySeasoning(player, a.buff, remainingSec);
    }
}
