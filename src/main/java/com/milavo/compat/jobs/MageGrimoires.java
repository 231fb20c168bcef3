/*
 * Runs the Mage's school grimoires. Three items are registered, and right-clicking one as a Mage
 * equips its school into a per-player map that is saved with the world, handing the previous
 * grimoire back. The spell code calls escola() and the effect hooks (fireball, nova, missile,
 * signature, onHurt) to branch on the equipped school, scaled by afinidade(). tick() settles
 * delayed echoes, records the Tempo rewind history and expires prisms from static in-memory maps.
 * sync() pushes a short label to the client after each change.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.MobAbilityManager;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.ReflectGuard;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_7225;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.server.MinecraftServer;

/**
 * GRIMÓRIOS do Mage (3 escolas: Elemental, Tempo, Cristais).
 * Um GRIMÓRIO se EQUIPA (1 por vez; trocar devolve o anterior ao inventário) e
 * MUDA os efeitos das magias e a assinatura do Mage. Trocar de escola exige
 * sair de combate.
 *
 *   ELEMENTAL  assinatura COMBUSTÃO EM CADEIA (queima o alvo e salta aos próximos)
 *   TEMPO      bola+ DESACELERA | nova+ ATRASA habilidades |
 *              míssil+ ECOA (dano após 1s) | assinatura REBOBINAR (HP + pos. -3s)
 *   CRISTAIS   bola+ PERFURANTE | nova+ ESPINHOS | míssil+ FRAGMENTA |
 *              assinatura PRISMA REFLETOR
 *   TRANSVERSAIS: Afinidade da Escola (+ efeito), Erudição (troca no
 *   combate, 1/60s), SOBRECARGA (cast vira vida, nunca mata).
 */
public final class MageGrimoires {

    /**
     * Immutable grimoire definition: id is the key saved in State and the suffix of the item id,
     * and the other fields feed tooltips, chat messages and the synced label.
     */
    public record Grimorio(String id, String nome, String icone, String tooltip) {}

    /**
     * The only three schools; byId() searches this list linearly and register() creates one item
     * per entry.
     */
    public static final List<Grimorio> POOL = List.of(
            new Grimorio("elemental", "Grimório Elemental", "📕",
                    "§cO dano puro: bola de fogo, nova congelante, míssil elemental. Assinatura: COMBUSTÃO EM CADEIA."),
            new Grimorio("tempo", "Grimório do Tempo", "📘",
                    "§bA esfera DESACELERA, a nova ATRASA os inimigos, o míssil ECOA. Assinatura: REBOBINAR."),
            new Grimorio("cristais", "Grimório de Cristais", "📗",
                    "§dO projétil PERFURA em linha, a nova ergue ESPINHOS, o míssil FRAGMENTA. Assinatura: PRISMA REFLETOR."));

    // === estado persistente ===
    public static class State extends class_18 {
        /**
         * Key under which this state is stored through the server's persistent-state manager in
         * get().
         */
        private static final String DATA_NAME = "mmon_compat_grimorios";
        /**
         * Only non-empty values are written by method_75, so players without a grimoire are absent
         * after a reload rather than mapped to "".
         */
        private final Map<UUID, String> equipado = new HashMap<>(); // uuid → escola ("" = nenhuma)

        /**
         * Every lookup goes through the same named entry, so all callers on one server share a
         * single State instance and its map.
         */
        public static State get(MinecraftServer server) {
            return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
        }
        /**
         * Serializes the map as a "players" compound keyed by UUID string, skipping blank schools.
         */
        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            var players = new class_2487();
            for (var e : equipado.entrySet()) {
                if (!e.getValue().isEmpty()) players.method_10582(e.getKey().toString(), e.getValue());
            }
            nbt.method_10566("players", players);
            return nbt;
        }
        /**
         * Rebuilds the map from the "players" compound; a key that is not a parseable UUID throws
         * IllegalArgumentException and is skipped, so one bad entry does not abort the load.
         */
        public static State load(class_2487 nbt, class_7225.class_7874 lookup) {
            var st = new State();
            var players = nbt.method_10562("players");
            for (String key : players.method_10541()) {
                try {
                    st.equipado.put(UUID.fromString(key), players.method_10558(key));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return st;
        }
        /**
         * Ties the constructor and load() together so get() can create an empty state or read a
         * saved one.
         */
        private static final class_18.class_8645<State> TYPE =
                new class_18.class_8645<>(State::new, State::load, null);
    }

    // Erudição: no combate, 1 troca a cada 60s (a 1ª sempre livre).
    private static final long ERUDICAO_THROTTLE_MS = 60_000;
    /**
     * Time of the last in-combat swap per player; a missing entry reads as 0, so the first swap
     * always passes the 60 s check.
     */
    private static final Map<UUID, Long> ULTIMA_TROCA_COMBATE = new HashMap<>();

    // transversais
    private static final Map<UUID, Boolean> SOBRECARGA = new HashMap<>();
    /**
     * Holds expiry timestamps in ms; onHurt treats an entry as active only while it is greater
     * than now, and tick() deletes expired ones.
     */
    private static final Map<UUID, Long> PRISMA = new HashMap<>();   // uuid → fim do estado
    /**
     * A delayed hit queued by a Tempo missile: target, damage already scaled by affinity, and the
     * wall-clock ms when it lands.
     */
    private record Echo(class_1309 alvo, float dano, long quando) {}
    private static final List<Echo> ECHOES = new ArrayList<>();
    // rewind: snapshots dos últimos ~4s
    private record Sample(long t, double x, double y, double z, float hp) {}
    /**
     * Per-player samples taken every 10 server ticks and trimmed to 4000 ms, which is what the
     * Tempo rewind reads.
     */
    private static final Map<UUID, Deque<Sample>> HISTORY = new HashMap<>();

    // === ITEM ===
    public static class GrimorioItem extends class_1792 {
        /**
         * The definition this item equips; equip() and the MASSA helpers read its id and tooltip.
         */
        public final Grimorio def;
        GrimorioItem(class_1792.class_1793 s, Grimorio def) { super(s); this.def = def; }
        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470(def.tooltip()));
            tooltip.add(class_2561.method_43470("§8Grimório do Mage — botão direito equipa (fora de combate; troca devolve o anterior)"));
        }
    }

    private MageGrimoires() {}

    /**
     * Must run once during mod init so the items exist before the use callback can see them.
     */
    public static void register() {
        for (Grimorio g : POOL) {
            // Stack size 1, so each grimoire occupies its own inventory slot.
            class_1792 item = new GrimorioItem(new class_1792.class_1793().method_7889(1), g);
            class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655("mmon-compat", "grimorio_" + g.id()), item);
            // Adds each item to the same creative tab.
            ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                    .register(e -> e.method_45421(item));
        }
        // botão direito equipa
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // Client-side and off-hand uses fall through with method_22430, as do non-grimoire
            // items and non-server players below; refusals of an actual grimoire return
            // method_22431 instead.
            if (world.method_8608() || hand != class_1268.field_5808) return class_1271.method_22430(stack);
            class_1792 held = stack.method_7909();
            if (!(held instanceof GrimorioItem gi)) return class_1271.method_22430(stack);
            if (!(player instanceof class_3222 sp)) return class_1271.method_22430(stack);
            if (!isMage(sp)) {
                sp.method_7353(class_2561.method_43470("§cSó o MAGE decifra os grimórios de escola."), true);
                return class_1271.method_22431(stack);
            }
            // The unlock gate runs before the combat check, so a locked grimoire never spends the
            // Erudição swap.
            if (!ClassUnlocksConfig.check(sp, "grimorio", gi.def.id(), gi.def.nome())) {
                return class_1271.method_22431(stack);
            }
            long now = System.currentTimeMillis();
            // Outside combat any swap goes straight to equip(); inside combat it needs the
            // Erudição talent and a gap of at least 60000 ms since the last recorded swap.
            if (CombatState.inCombat(sp.method_5667(), now)) {
                // Erudição: GASTA o direito de trocar — 1 troca por minuto no combate.
                boolean erudito = TalentEffectsHelper.getAnyClassRank(sp, "erudicao") > 0;
                long ultima = ULTIMA_TROCA_COMBATE.getOrDefault(sp.method_5667(), 0L);
                // Example: a swap at t = 10000 followed by another at t = 50000 is refused because
                // 40000 < 60000; one at t = 70000 passes.
                if (!erudito || now - ultima < ERUDICAO_THROTTLE_MS) {
                    sp.method_7353(class_2561.method_43470(erudito
                            ? "§cErudição já usada nesta luta — respire antes da próxima troca."
                            : "§cTrocar de escola exige ESTUDO — saia de combate (Erudição libera 1 troca/luta)."), true);
                    return class_1271.method_22431(stack);
                }
                // The timestamp is stored before equip() runs, so the minute starts at the moment
                // the swap is allowed.
                ULTIMA_TROCA_COMBATE.put(sp.method_5667(), now);
            }
            equip(sp, stack, gi.def.id());
            return class_1271.method_22427(stack);
        });
        MMONCompat.LOGGER.info("[MMON Mage] {} grimórios de escola registrados", POOL.size());
    }

    /**
     * Either of the player's two class ids counting as "mage" is enough; without a server the
     * answer is false.
     */
    private static boolean isMage(class_3222 p) {
        if (p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "mage".equals(cp.getClassId()) || "mage".equals(cp.getSecondClassId());
    }

    /**
     * Single write path shared by the right-click handler and equipStack; callers do the combat
     * and unlock checks.
     */
    private static void equip(class_3222 p, class_1799 stack, String id) {
        State st = State.get(p.method_5682());
        String antigo = st.equipado.getOrDefault(p.method_5667(), "");
        // Re-equipping the same school only sends a message, so nothing is consumed and the state
        // is untouched.
        if (id.equals(antigo)) {
            p.method_7353(class_2561.method_43470("§7Esse grimório JÁ está equipado."), true);
            return;
        }
        // The map is updated and method_80() is called on the state before the item moves, so the
        // saved school matches what the player is holding.
        st.equipado.put(p.method_5667(), id);
        st.method_80();
        // One grimoire leaves the used stack; the previous one is rebuilt from its registry id
        // rather than taken from anywhere.
        stack.method_7934(1);
        if (!antigo.isEmpty()) {
            class_1792 old = class_7923.field_41178.method_10223(
                    class_2960.method_60655("mmon-compat", "grimorio_" + antigo));
            // If the registry lookup returns the field_8162 fallback, no item is given back.
            if (old != class_1802.field_8162) p.method_31548().method_7398(new class_1799(old));
        }
        Grimorio g = byId(id);
        p.method_7353(class_2561.method_43470("§d" + g.icone() + " §fEscola equipada: " + g.nome()), true);
        Vfx.shell(p.method_51469(), p, class_2398.field_11215, 16);
        Vfx.som(p.method_51469(), p, class_3417.field_17481, 1.0f, 0.9f);
        sync(p);
    }

    /** MASSA: equipa o grimório do stack (fora de combate, respeitando os unlocks). */
    public static boolean equipStack(class_3222 p, class_1799 stack) {
        // Unlike right-click, this path offers no Erudição exception: any swap during combat is
        // refused.
        if (!isMage(p) || !(stack.method_7909() instanceof GrimorioItem gi)) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar de escola exige ESTUDO — saia de combate."), true);
            return false;
        }
        if (!ClassUnlocksConfig.check(p, "grimorio", gi.def.id(), gi.def.nome())) {
            return false;
        }
        equip(p, stack, gi.def.id());
        return true;
    }

    /** MASSA: tira o grimório EQUIPADO do slot 1 (devolve ao inventário). */
    public static void unequipSlot(class_3222 p, int idx) {
        // Reverses equip(): the current grimoire goes back to the inventory, the entry is removed
        // and the state is flagged; idx does not change the result.
        if (!isMage(p)) return;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar de escola exige ESTUDO — saia de combate."), true);
            return;
        }
        State st = State.get(p.method_5682());
        String cur = st.equipado.getOrDefault(p.method_5667(), "");
        if (cur.isEmpty()) return;
        class_1792 old = class_7923.field_41178.method_10223(
                class_2960.method_60655("mmon-compat", "grimorio_" + cur));
        // The item is handed back before the entry is removed, with the same field_8162 check as
        // equip().
        if (old != class_1802.field_8162) p.method_31548().method_7398(new class_1799(old));
        st.equipado.remove(p.method_5667());
        st.method_80();
        p.method_7353(class_2561.method_43470("§7📖 Grimório devolvido ao inventário."), true);
        sync(p);
    }

    /** MASSA slot 1: equipa/troca o grimório clicado (delega p/ equipStack). */
    public static boolean equipStackAt(class_3222 p, class_1799 stack, int idx) {
        // idx is not passed on, so this behaves exactly like equipStack.
        return equipStack(p, stack);
    }

    /** MASSA: id do item do grimório equipado ("" se nenhum). */
    public static String[] slotItemIds(class_3222 p) {
        // Returns a one-element array so the single slot lines up with the other slot helpers,
        // e.g. "tempo" gives "mmon-compat:grimorio_tempo".
        String e = escola(p);
        return new String[]{ e == null || e.isEmpty() ? "" : "mmon-compat:grimorio_" + e };
    }

    /** MASSA: descrição de tooltip de um GrimorioItem cru. */
    public static String describeStack(class_1799 s) {
        return s.method_7909() instanceof GrimorioItem gi ? gi.def.tooltip() : "";
    }

    /** MASSA: o item É um grimório? */
    public static boolean isGrimorioItem(class_1799 s) {
        return s.method_7909() instanceof GrimorioItem;
    }

    /** MASSA: descrição do slot (grimório → tooltip). */
    public static String[] slotDescs(class_3222 p) {
        var g = byId(escola(p));
        return new String[]{ g == null ? "" : g.tooltip() };
    }

    /** MASSA: rótulo do slot (ícone + nome da ESCOLA equipada; "" se nenhuma). */
    public static String[] slotLabels(class_3222 p) {
        var g = byId(escola(p));
        return new String[]{ g == null ? "" : g.icone() + " " + g.nome() };
    }

    /**
     * Returns null for "" or any unknown id, which is how callers such as slotDescs and sync
     * detect "no grimoire".
     */
    public static Grimorio byId(String id) {
        for (Grimorio g : POOL) if (g.id().equals(id)) return g;
        return null;
    }

    /**
     * Non-mages always read as "" even if a school is still saved for them, so every school effect
     * is off for them.
     */
    public static String escola(class_3222 p) {
        return p.method_5682() == null || !isMage(p) ? "" : State.get(p.method_5682()).equipado.getOrDefault(p.method_5667(), "");
    }

    /** Multiplicador da Afinidade da Escola (+6%/rank). */
    public static float afinidade(class_3222 p) {
        // Linear in talent rank: rank 0 gives 1.0 and rank 2 gives 1.12.
        return 1.0f + 0.06f * TalentEffectsHelper.getAnyClassRank(p, "afinidade_da_escola");
    }

    public static boolean sobrecargaOn(class_3222 p) {
        return SOBRECARGA.getOrDefault(p.method_5667(), false);
    }

    /**
     * Flips the in-memory flag (default off) and resyncs so the client label shows or hides the
     * SOBRECARGA tag.
     */
    public static boolean toggleSobrecarga(class_3222 p) {
        boolean novo = !sobrecargaOn(p);
        SOBRECARGA.put(p.method_5667(), novo);
        sync(p);
        return novo;
    }

    /** Sobrecarga: o mana cost vira vida (60% do custo, NUNCA mata). {@code 0} se off
     *  ou se a vida não ficaria acima de 2. */
    private static final float SOBRECARGA_HP_POR_MANA = 0.6f;

    /**
     * Example: a mana cost of 20 gives 12 HP, returned only when current health is above 14; at
     * health 14 or below the result is 0, meaning the cast is not paid in HP.
     */
    public static float hpCost(class_3222 p, float manaCost) {
        if (!sobrecargaOn(p)) return 0f;
        float hp = manaCost * SOBRECARGA_HP_POR_MANA;
        return p.method_6032() > hp + 2.0f ? hp : 0f;
    }

    /** Sobrecarga: desconta a vida do cast, com partículas e aviso. */
    public static void payWithHp(class_3222 p, float hp) {
        // Subtracts hp straight from current health; it relies on hpCost having already ensured at
        // least 2 health remains.
        p.method_6033(p.method_6032() - hp);
        Vfx.burst(p.method_51469(), p.method_23317(), p.method_23323(0.8), p.method_23321(), class_2398.field_11209, 6,
                0.3);
        p.method_7353(class_2561.method_43470(
                "§4🩸 Sobrecarga: cast pago com " + String.format("%.1f", hp) + " de vida!"), true);
    }

    // ============ EFEITOS (chamados pelas magias) ============

    /** TEMPO: on-hit da bola de fogo (desacelera o mob). */
    public static boolean fireballSchoolHit(class_3222 p, class_1308 mob) {
        // Only Tempo adds anything here; the return value tells the caller whether a school effect
        // was applied.
        String e = escola(p);
        if ("tempo".equals(e)) {
            // Example: with affinity 1.12 the slow lasts round(70 × 1.12) = 78 ticks at amplifier
            // 2.
            int dur = Math.round(70 * afinidade(p));
            mob.method_6092(new class_1293(class_1294.field_5909, dur, 2)); // +desacelera
            return true;
        }
        return false; // elemental/cristais: bola de fogo pura (cristais = perfurante abaixo)
    }

    /** CRISTAIS: a bola de fogo PERFURA — dano residual a mobs alinhados com o olhar. */
    public static void fireballPierce(class_3222 p, class_3218 w, float damage) {
        // The fireball itself is not traced; the pierce is resolved from the player's eye along
        // the current look direction.
        if (!"cristais".equals(escola(p))) return;
        class_243 eye = p.method_33571(), look = p.method_5828(1.0f);
        // Example: 10 damage with affinity 1.0 gives 6 to each mob on the line.
        float dmg = damage * 0.6f * afinidade(p);
        // Candidates are living mobs in the player's box grown by 12 blocks, then filtered by the
        // line test below.
        for (class_1308 m : w.method_8390(class_1308.class, p.method_5829().method_1014(12), class_1309::method_5805)) {
            // Vector from the eye to the mob's mid-height, used for the projection onto the look
            // vector.
            class_243 to = m.method_19538().method_1031(0, m.method_17682() / 2, 0).method_1020(eye);
            double proj = to.method_1026(look);
            // Drops mobs behind the player (projection ≤ 0) or more than 12 blocks ahead along the
            // look.
            if (proj <= 0 || proj > 12) continue;
            // Keeps only mobs whose mid-height lies within 1.5 blocks of the nearest point on the
            // look ray.
            if (eye.method_1019(look.method_1021(proj)).method_1022(m.method_19538().method_1031(0, m.method_17682() / 2, 0)) > 1.5) continue;
            // field_6008 is zeroed before the hit, as the echo in tick() also does, so each
            // aligned mob takes the pierce damage.
            m.field_6008 = 0;
            m.method_5643(w.method_48963().method_48831(), dmg);
            Vfx.burst(w, m.method_23317(), m.method_23323(0.6), m.method_23321(), class_2398.field_11207, 6, 0.3);
        }
    }

    /** TEMPO: a nova ATRASA as HABILIDADES na faixa (fraqueza + lentidão longa).
     *  CRISTAIS: espinhos com dano leve e empurrão. */
    public static void novaSchool(class_3222 p, class_3218 w, List<class_1308> mobs, int rank) {
        String e = escola(p);
        float af = afinidade(p);
        if ("tempo".equals(e)) {
            // Example: rank 3 with affinity 1.0 gives (120 + 60) = 180 ticks, i.e. 9000 ms of
            // delay and a message reading 9s.
            int dur = Math.round((120 + rank * 20) * af);
            long now = System.currentTimeMillis();
            int atrasados = 0;
            for (class_1308 m : mobs) {
                m.method_6092(new class_1293(class_1294.field_5911, dur, 1));
                m.method_6092(new class_1293(class_1294.field_5909, dur, 1));
                // atrasa as habilidades do mob pela mesma duração (ticks → ms)
                var info = MobAbilityManager.get(m.method_5667());
                // A mob counts as delayed only if it has ability info and delayAll reports a
                // positive result; mobs without info still get both effects.
                if (info != null && info.delayAll(dur * 50L, now) > 0) atrasados++;
            }
            if (atrasados > 0) {
                p.method_7353(class_2561.method_43470(
                        "§b⏳ " + atrasados + " inimigo(s) com habilidades ATRASADAS " + (dur / 20) + "s"), true);
            }
        } else if ("cristais".equals(e)) {
            // dano leve + empurrão em todos
            float dmg = (2.0f + rank) * af;
            for (class_1308 m : mobs) {
                m.method_5643(w.method_48963().method_48831(), dmg);
                m.method_6005(0.8, p.method_23317() - m.method_23317(), p.method_23321() - m.method_23321());
            }
            Vfx.ring(w, p.method_23317(), p.method_23318() + 0.5, p.method_23321(), 4.0, class_2398.field_11207, 24);
        }
        // elemental: sem efeito extra na nova
    }

    /** TEMPO: no impacto do míssil — marca o ECHO (dano cai 1s depois no mesmo alvo).
     *  CRISTAIS: o míssil FRAGMENTA. */
    public static void missileSchool(class_3222 p, class_3218 w, class_1309 target, float damage) {
        String e = escola(p);
        float af = afinidade(p);
        if ("tempo".equals(e)) {
            // The target entity is kept for 1000 ms and tick() lands the hit once that time has
            // passed.
            ECHOES.add(new Echo(target, damage * af, System.currentTimeMillis() + 1000));
        } else if ("cristais".equals(e)) {
            // FRAGMENTA: 3 lascas em mobs próximos do alvo
            int frag = 0;
            for (class_1308 m : w.method_8390(class_1308.class, target.method_5829().method_1014(4),
                    x -> x.method_5805() && x != target)) {
                // The counter is checked before the hit, so at most three mobs besides the target
                // are struck (frag 0, 1 and 2), each for 40% of damage times affinity.
                if (frag++ >= 3) break;
                m.method_5643(w.method_48963().method_48831(), damage * 0.4f * af);
                Vfx.beam(w, target.method_19538().method_1031(0, 1, 0), m.method_19538().method_1031(0, 1, 0), class_2398.field_11207, 8);
            }
        }
    }

    /** Assinatura da escola equipada. */
    public static boolean assinatura(class_3222 p, int rank) {
        String e = escola(p);
        // Without a school the cast is refused and returns false, so the caller can tell nothing
        // was spent on an effect.
        if (e.isEmpty()) {
            p.method_7353(class_2561.method_43470("§cSem grimório equipado — a assinatura é a magia DA ESCOLA."), true);
            return false;
        }
        class_3218 w = p.method_51469();
        float af = afinidade(p);
        switch (e) {
            case "elemental" -> {
                // COMBUSTÃO EM CADEIA: queima o mais próximo e salta aos seguintes (até 5 alvos)
                class_1308 atual = w.method_8390(class_1308.class, p.method_5829().method_1014(8),
                                class_1309::method_5805).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(p))).orElse(null);
                if (atual == null) {
                    p.method_7353(class_2561.method_43470("§cNenhum alvo pra iniciar a combustão!"), true);
                    return false;
                }
                // Example: rank 2 with affinity 1.0 hits for 8, then 6.4, 5.12, 4.096 and 3.2768
                // as each hop multiplies by 0.8.
                float dmg = (5.0f + rank * 1.5f) * af;
                Set<UUID> visitados = new HashSet<>();
                class_243 origem = p.method_33571();
                // Stops after 5 hits or when no unvisited living mob is within 6 blocks of the
                // last one; the visited set keeps the chain from returning to an earlier target.
                for (int salto = 0; salto < 5 && atual != null; salto++) {
                    atual.method_5643(w.method_48963().method_48831(), dmg);
                    atual.method_5639(3.0f);
                    Vfx.beam(w, origem, atual.method_19538().method_1031(0, atual.method_17682() / 2, 0),
                            class_2398.field_11240, 10);
                    visitados.add(atual.method_5667());
                    origem = atual.method_19538().method_1031(0, atual.method_17682() / 2, 0);
                    dmg *= 0.8f; // a cadeia enfraquece
                    class_1308 de = atual;
                    // The next hop is the unvisited mob closest to the one just hit, so the chain
                    // can drift beyond the first 8-block search.
                    atual = w.method_8390(class_1308.class, de.method_5829().method_1014(6),
                                    m -> m.method_5805() && !visitados.contains(m.method_5667())).stream()
                            .min(Comparator.comparingDouble(m -> m.method_5858(de))).orElse(null);
                }
                Vfx.som(w, p, class_3417.field_14970, 1.0f, 0.8f);
            }
            case "tempo" -> {
                // REBOBINAR: volta 3s (posição + parte do hp perdido de volta)
                Deque<Sample> h = HISTORY.get(p.method_5667());
                // The target point is 3000 ms ago; history only exists while Tempo is equipped,
                // because tick() drops it for everyone else.
                long alvo = System.currentTimeMillis() - 3000;
                Sample passado = null;
                // Samples are in time order, so the last one at or before the target time wins.
                if (h != null) for (Sample s : h) if (s.t() <= alvo) passado = s; // o mais recente ≤ alvo
                // If every sample is newer than 3 s (e.g. Tempo equipped one second ago), the
                // oldest available sample is used.
                if (passado == null && h != null && !h.isEmpty()) passado = h.peekFirst();
                if (passado == null) {
                    p.method_7353(class_2561.method_43470("§cSem passado gravado ainda — segure o grimório do Tempo equipado."), true);
                    return false;
                }
                Vfx.shell(w, p, class_2398.field_11214, 20);
                p.method_14251(w, passado.x(), passado.y(), passado.z(), p.method_36454(), p.method_36455());
                // Only health lost since the sample is partly restored: 20 then and 10 now heals 6
                // with affinity 1.0; a gain since then restores nothing.
                float perdido = passado.hp() - p.method_6032();
                if (perdido > 0) p.method_6025(perdido * (0.6f * af)); // rebobina parte da vida
                Vfx.shell(w, p, class_2398.field_23190, 20);
                Vfx.som(w, p, class_3417.field_19344, 0.9f, 1.6f);
            }
            case "cristais" -> {
                // PRISMA REFLETOR: por alguns segundos, anula e reflete golpes ao atacante
                PRISMA.put(p.method_5667(), System.currentTimeMillis() + 4000 + rank * 500L);
                Vfx.shell(w, p, class_2398.field_11207, 24);
                Vfx.som(w, p, class_3417.field_26945, 1.0f, 0.8f);
            }
            default -> { return false; }
        }
        return true;
    }

    /** PRISMA REFLETOR: retorna o dano que ainda fere o player (0 se parry).
     *  Reflete ao atacante. */
    public static float onHurt(class_3222 p, class_1282 source, float amount) {
        // Returns the damage the player still takes; non-positive amounts, an expired prism or a
        // source without the field_42247 tag pass through unchanged.
        if (amount <= 0) return amount;
        if (PRISMA.getOrDefault(p.method_5667(), 0L) <= System.currentTimeMillis()) return amount;
        if (!source.method_48789(class_8103.field_42247)) return amount;
        // um reflexo não é refletido de novo (evita ping-pong de dano)
        if (!ReflectGuard.ehReflexo(source) && source.method_5529() instanceof class_1309 atk && atk != p) {
            atk.method_5643(p.method_51469().method_48963().method_48818(p), amount * afinidade(p));
            Vfx.beam(p.method_51469(), p.method_33571(), atk.method_19538().method_1031(0, atk.method_17682() / 2, 0),
                    class_2398.field_11207, 12);
        }
        Vfx.som(p.method_51469(), p, class_3417.field_26980, 1.0f, 1.8f);
        return 0f; // refletiu — o golpe original não te acerta
    }

    // ============ TICK ============
    public static void tick(MinecraftServer server) {
        // All timers in this class use wall-clock ms, so delays are measured in real time rather
        // than in server ticks.
        long now = System.currentTimeMillis();
        // ECHO Tempo: o dano alcança quem já foi
        if (!ECHOES.isEmpty()) {
            Iterator<Echo> it = ECHOES.iterator();
            while (it.hasNext()) {
                Echo e = it.next();
                // Echoes not yet due stay queued; due ones are removed before the alive check, so
                // an echo on a dead or removed target is simply dropped.
                if (now < e.quando()) continue;
                it.remove();
                // A target that died or was removed in the meantime gets no damage.
                if (!e.alvo().method_5805() || e.alvo().method_31481()) continue;
                e.alvo().field_6008 = 0;
                e.alvo().method_5643(e.alvo().method_37908().method_48963().method_48831(), e.dano());
                if (e.alvo().method_37908() instanceof class_3218 sw)
                    Vfx.burst(sw, e.alvo().method_23317(), e.alvo().method_23323(0.6), e.alvo().method_23321(),
                            class_2398.field_23190, 10, 0.4);
            }
        }
        // rewind: grava posição a cada 0.5s p/ quem joga Tempo
        if (server.method_3780() % 10 == 0) {
            // Runs only on ticks where method_3780() is a multiple of 10; each pass appends one
            // sample and drops samples older than 4000 ms.
            for (class_3222 p : server.method_3760().method_14571()) {
                // Clearing history as soon as the school is not Tempo means a rewind right after
                // re-equipping falls back to the oldest fresh sample.
                if (!"tempo".equals(escola(p))) { HISTORY.remove(p.method_5667()); continue; }
                // Created lazily, so only players with Tempo equipped hold a deque.
                Deque<Sample> h = HISTORY.computeIfAbsent(p.method_5667(), k -> new ArrayDeque<>());
                h.addLast(new Sample(now, p.method_23317(), p.method_23318(), p.method_23321(), p.method_6032()));
                while (!h.isEmpty() && now - h.peekFirst().t() > 4000) h.pollFirst();
            }
        }
        // expira prismas
        PRISMA.entrySet().removeIf(e -> now >= e.getValue());
    }

    /**
     * Non-mages get no update at all, not even a cleared label.
     */
    public static void sync(class_3222 p) {
        if (!isMage(p)) return;
        String e = escola(p);
        Grimorio g = byId(e);
        // Shortens the name by removing "Grimório ", "de " and "do ": "Grimório do Tempo" becomes
        // "Tempo" and "Grimório de Cristais" becomes "Cristais".
        String label = (g == null ? "sem grimório"
                : g.icone() + " " + g.nome().replace("Grimório ", "").replace("de ", "").replace("do ", ""))
                + (sobrecargaOn(p) ? " §4[🩸 SOBRECARGA]" : "");
        // The resource is sent as 1 out of 1 when a school is equipped and 0 otherwise, together
        // with the label.
        MmonPayloads.sendClassResource(p, "grimorio",
                g == null ? 0f : 1f, 1, 0, label, 0);
    }
}
