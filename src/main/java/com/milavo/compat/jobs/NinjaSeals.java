/*
 * Implements the ninja's seal items and the Shunpo dash, and keeps per-player seal loadouts plus
 * short-lived dash state. Seal items are registered at startup, and a right-click handler equips
 * them into slots that State saves with the server. dash() reads those slots, spends fôlego unless
 * a Vento charge or a marked-prey angle makes it free, launches the player and applies each
 * equipped seal's effect. tick() refills fôlego, expires clones and drops mob targets. sync()
 * pushes the fôlego bar and a label to the client. The in-memory maps are keyed by player UUID and
 * are not saved, unlike State.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1439;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2378;
import net.minecraft.class_238;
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
import net.minecraft.server.MinecraftServer;

/**
 * NINJA — Selos e Shunpo.
 *
 *   - Selos: 2 slots (liberados por nível ou talento), equipados por item
 *     fora de combate; definem o que o DASH faz.
 *   - Shunpo/Dash: custa FÔLEGO próprio (% visível, recupera no chão).
 *   - Talentos: Passos Silenciosos, Sombra Longa, Mestre dos Selos,
 *     Passo Leve, Dash Longo, Pulmão Ninja, Lâmina Veloz, Caça Paciente, Acrobata.
 */
public final class NinjaSeals {

    /** Definição de um selo: id, nome, ícone, texto do efeito pro tooltip. */
    public record Selo(String id, String nome, String icone, String tooltip) {}

    /** Pool de selos (fumaça/sombra/relâmpago/vento). */
    public static final List<Selo> POOL = List.of(
            new Selo("fumaca", "Selo da Fumaça", "💨",
                    "§7Dash: você fica INVISÍVEL por 2s ao aterrissar."),
            new Selo("sombra", "Selo da Sombra", "🌑",
                    "§8Dash: deixa um CLONE-ISCA onde você estava (6s); Substituição troca de lugar com ele."),
            new Selo("relampago", "Selo do Relâmpago", "⚡",
                    "§eDash: quem o dash atravessa fica ATORDOADO 1s."),
            new Selo("vento", "Selo do Vento", "🍃",
                    "§aDash: por 3s o próximo Shunpo sai sem recarga e sem fôlego."));

    /**
     * Fixed length of every slot array. slotCount() caps how many of these a player may actually
     * fill.
     */
    public static final int SLOTS = 2;

    // ---- Estado
    public static final float CAP = 100f; // fôlego (% visível)
    /**
     * Used by posDash(). A dash counts as recent up to and including 2000 ms after it.
     */
    private static final long JANELA_DASH_MS = 2000; // janela pós-dash (posDash)
    /**
     * A missing entry reads as CAP through folego(). tick() deletes entries for non-ninjas, so
     * they come back full.
     */
    private static final Map<UUID, Float> FOLEGO = new HashMap<>();
    /**
     * Wall-clock millisecond time of each player's last dash, read by posDash().
     */
    private static final Map<UUID, Long> ULTIMO_DASH = new HashMap<>();
    /**
     * Written on every dash and never removed here. substituir() falls back to this point when no
     * clone is alive.
     */
    private static final Map<UUID, class_243> ORIGEM_DASH = new HashMap<>(); // origem pra Substituição
    /**
     * Kept beside ORIGEM_DASH so substituir() refuses an origin recorded in another world.
     */
    private static final Map<UUID, class_3218> ORIGEM_MUNDO = new HashMap<>(); // mundo da origem
    private static final Map<UUID, class_243> DIR_DASH = new HashMap<>();
    /**
     * The array index 0 holds the expiry time in ms and index 1 holds the remaining free dashes.
     * consumeVentoExtra() mutates the array in place.
     */
    private static final Map<UUID, long[]> VENTO = new HashMap<>(); // [expira, cargas]
    /**
     * Holds the player UUID mapped to their clone entity's UUID, so each player has at most one
     * clone.
     */
    private static final Map<UUID, UUID> CLONE = new HashMap<>();
    /**
     * Holds the clone's expiry time in ms. It is checked both per online ninja and in tick()'s
     * sweep of all entries.
     */
    private static final Map<UUID, Long> CLONE_EXPIRA = new HashMap<>();
    /**
     * Maps each player to one mark, as {target UUID, expiry ms}, so a new marcar() replaces the
     * old mark. marcado() casts the two elements back to their types.
     */
    private static final Map<UUID, Object[]> MARCA = new HashMap<>(); // alvo [uuid,exp]
    /**
     * Counts every tick() call. Only every 20th call does work.
     */
    private static int tickCounter = 0;

    private NinjaSeals() {}

    // ---- Estado persistente (2 selos por player)
    public static class State extends class_18 {
        /**
         * Key under which the server stores this saved data.
         */
        private static final String DATA_NAME = "mmon_compat_selos";

        /**
         * Holds two seal ids per player, with "" meaning an empty slot.
         */
        private final Map<UUID, String[]> slots = new HashMap<>();

        /**
         * Bundles the no-arg constructor and load() so get() can create fresh data or read saved
         * data.
         */
        private static final class_18.class_8645<State> TYPE = new class_18.class_8645<>(
                State::new, State::load, null);

        /**
         * Every caller goes through this lookup, so all of them share the same State instance for
         * the server.
         */
        public static State get(MinecraftServer server) {
            return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
        }

        public String[] slots(UUID p) {
            // Returns the live array, not a copy. Callers write into it directly and then call
            // st.method_80(), as equip and unequip do.
            return slots.computeIfAbsent(p, k -> new String[]{"", ""});
        }

        /**
         * Serialises each player as a compound named by their UUID string, with keys "s0" and "s1"
         * under "players".
         */
        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            class_2487 players = new class_2487();
            for (var e : slots.entrySet()) {
                String[] s = e.getValue();
                // Players with both slots empty are not written. They read back as {"", ""}
                // through slots().
                if (s[0].isEmpty() && s[1].isEmpty()) continue;
                class_2487 p = new class_2487();
                for (int i = 0; i < SLOTS; i++) p.method_10582("s" + i, s[i]);
                players.method_10566(e.getKey().toString(), p);
            }
            nbt.method_10566("players", players);
            return nbt;
        }

        /**
         * Rebuilds the map from the "players" compound that the save method writes.
         */
        public static State load(class_2487 nbt, class_7225.class_7874 lookup) {
            State st = new State();
            class_2487 players = nbt.method_10562("players");
            for (String key : players.method_10541()) {
                try {
                    class_2487 p = players.method_10562(key);
                    String[] s = new String[SLOTS];
                    for (int i = 0; i < SLOTS; i++) s[i] = p.method_10558("s" + i);
                    // UUID.fromString throws IllegalArgumentException on a malformed key, and the
                    // catch below skips that entry instead of failing the whole load.
                    st.slots.put(UUID.fromString(key), s);
                } catch (IllegalArgumentException ignored) {
                }
            }
            return st;
        }
    }

    // ---- Item-selo
    public static class SeloItem extends class_1792 {
        /**
         * Links the item to its pool entry. equip code reads def.id() to decide what is stored in
         * the slot.
         */
        public final Selo def;

        SeloItem(class_1792.class_1793 s, Selo def) {
            super(s);
            this.def = def;
        }

        /**
         * Adds the seal's effect text, then a usage hint line.
         */
        @Override
        public void method_7851(class_1799 stack,
                                class_1792.class_9635 ctx,
                                List<class_2561> tooltip,
                                class_1836 type) {
            tooltip.add(class_2561.method_43470(def.tooltip()));
            tooltip.add(class_2561.method_43470(
                    "§8Selo do Ninja — botão direito equipa (fora de combate; Sneak devolve todos)"));
        }
    }

    /** Registra os itens de Selo e o uso com botão direito (equipar). */
    public static void register() {
        // Creates one item per pool entry, registered as "mmon-compat:selo_<id>". The unequip
        // methods and slotItemIds() rebuild that same id to find the item again.
        for (Selo c : POOL) {
            class_1792 item = new SeloItem(
                    new class_1792.class_1793().method_7889(1), c);
            class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655(
                            "mmon-compat", "selo_" + c.id()), item);
            // Adds each new item to one creative item group.
            ItemGroupEvents.modifyEntriesEvent(
                            class_7706.field_41060)
                    .register(e -> e.method_45421(item));
        }
        // Botão direito equipa o selo (ninja, fora de combate).
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // The handler uses three outcomes. method_22430 is returned for anything it ignores: a
            // client-side world, the other hand, a non-seal item or a non-server player.
            // method_22431 is returned when it refuses, and method_22427 when it acted.
            if (world.method_8608() || hand != class_1268.field_5808) {
                return class_1271.method_22430(stack);
            }
            if (!(stack.method_7909() instanceof SeloItem)) {
                return class_1271.method_22430(stack);
            }
            if (!(player instanceof class_3222 sp)) {
                return class_1271.method_22430(stack);
            }
            if (!isNinja(sp)) {
                sp.method_7353(class_2561.method_43470("§cSó o NINJA lê os selos."), true);
                return class_1271.method_22431(stack);
            }
            // Refuses any slot change while CombatState reports the player in combat.
            if (CombatState.inCombat(sp.method_5667(), System.currentTimeMillis())) {
                sp.method_7353(class_2561.method_43470(
                        "§cTrocar selos exige CALMA — saia de combate."), true);
                return class_1271.method_22431(stack);
            }
            // Sneaking takes priority over equipping: the held stack is left untouched and every
            // slot is emptied.
            if (sp.method_5715()) { // Sneak + uso: devolve todos os selos.
                unequipAll(sp);
                return class_1271.method_22427(stack);
            }
            return equip(sp, stack) ? class_1271.method_22427(stack)
                    : class_1271.method_22431(stack);
        });
        MMONCompat.LOGGER.info("[MMON Ninja] {} selos registrados", POOL.size());
    }

    /**
     * A null player or a player with no server counts as not a ninja. Otherwise either the primary
     * or the second class id may be "ninja".
     */
    public static boolean isNinja(class_3222 p) {
        if (p == null || p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "ninja".equals(cp.getClassId()) || "ninja".equals(cp.getSecondClassId());
    }

    /**
     * Linear search of POOL. It returns null for "" or any unknown id, so callers null-check the
     * result.
     */
    public static Selo byId(String id) {
        for (Selo c : POOL) if (c.id().equals(id)) return c;
        return null;
    }

    /** Slots atuais: base do level Ninja + segundo_selo. */
    public static int slotCount(class_3222 p) {
        // Slots de SELO ligados ao destravamento por nivel do NINJA.
        int n = Math.min(SLOTS, ClassUnlocksConfig.count(p, "selo_slots", SLOTS));
        // The talent overrides the level-based count. For example, a count of 1 becomes 2 once
        // segundo_selo has any rank.
        if (TalentEffectsHelper.getAnyClassRank(p, "segundo_selo") > 0) n = SLOTS;
        return n;
    }

    /**
     * Empty slots hold "", which no pool id equals, so only equipped seals match.
     */
    public static boolean hasSelo(class_3222 p, String id) {
        for (String s : State.get(p.method_5682()).slots(p.method_5667())) {
            if (s.equals(id)) return true;
        }
        return false;
    }

    /**
     * Shared by the right-click handler and equipStack(). It fills the first free unlocked slot.
     */
    private static boolean equip(class_3222 p, class_1799 stack) {
        String id = ((SeloItem) stack.method_7909()).def.id();
        // ClassUnlocksConfig may veto the seal id. A veto returns false with no state change.
        if (!ClassUnlocksConfig.check(p, "selo", id, describeStack(stack))) return false;
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int n = slotCount(p);
        int free = -1;
        for (int i = 0; i < SLOTS; i++) {
            // The duplicate check covers all SLOTS, including locked ones, so a seal left in a
            // slot that is now locked still blocks re-equipping it.
            if (slots[i].equals(id)) { // mesmo selo em 2 slots
                p.method_7353(class_2561.method_43470("§cEsse selo já está equipado."), true);
                return false;
            }
            // Only indexes below n can be chosen. For example, with n = 1 and slots {"fumaca",
            // ""}, index 1 is skipped, free stays -1 and the "full" message is sent.
            if (i < n && slots[i].isEmpty() && free < 0) free = i;
        }
        if (free < 0) {
            // Próximo nível que libera um slot de selo.
            int prox = com.milavo.compat.jobs.ClassUnlocksConfig.nextCountLevel(p, "selo_slots", n);
            p.method_7353(class_2561.method_43470("§cSeus " + n + " slot(s) de selo estão CHEIOS"
                    + (prox >= 0 ? " — o próximo libera no nível " + prox + "." : " (Sneak+uso devolve todos).")), true);
            return false;
        }
        // The slot is written and saved before the stack shrinks by one, so one item becomes one
        // equipped seal.
        slots[free] = id;
        st.method_80();
        stack.method_7934(1);
        Selo c = byId(id);
        p.method_7353(class_2561.method_43470("§9🥷 " + c.icone() + " §f" + c.nome()
                + "§7 equipado no slot " + (free + 1) + "."), true);
        Vfx.shell(p.method_51469(), p, class_2398.field_11215, 12);
        sync(p);
        return true;
    }

    /**
     * Empties every slot, returning an item for each non-empty one, and reports how many were
     * cleared.
     */
    private static void unequipAll(class_3222 p) {
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int n = 0;
        for (int i = 0; i < SLOTS; i++) {
            if (!slots[i].isEmpty()) {
                var it = class_7923.field_41178.method_10223(
                        class_2960.method_60655(
                                "mmon-compat", "selo_" + slots[i]));
                // If the registry lookup gives back method_10223's fallback item, no item is
                // handed out. The slot is still cleared and counted.
                if (it != class_1802.field_8162) {
                    p.method_31548().method_7398(new class_1799(it));
                }
                slots[i] = "";
                n++;
            }
        }
        st.method_80();
        p.method_7353(class_2561.method_43470(n > 0 ? "§7🥷 " + n + " selo(s) devolvidos." : "§7Nenhum selo equipado."), true);
        sync(p);
    }

    /** Equipa um ItemStack no 1º slot livre. */
    public static boolean equipStack(class_3222 p,
                                     class_1799 stack) {
        // Non-ninjas and non-seal stacks fail silently here, unlike the right-click path, which
        // sends a message.
        if (!isNinja(p) || !(stack.method_7909() instanceof SeloItem)) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar selos exige CALMA — saia de combate."), true);
            return false;
        }
        return equip(p, stack);
    }

    /** Remove o selo do slot (devolve o item). */
    public static void unequipSlot(class_3222 p, int idx) {
        // Bad indexes, non-ninjas and empty slots return with no message. Only the combat case
        // below tells the player anything.
        if (!isNinja(p) || idx < 0 || idx >= SLOTS) return;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar selos exige CALMA — saia de combate."), true);
            return;
        }
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        if (slots[idx].isEmpty()) return;
        var it = class_7923.field_41178.method_10223(
                class_2960.method_60655(
                        "mmon-compat", "selo_" + slots[idx]));
        if (it != class_1802.field_8162) {
            p.method_31548().method_7398(new class_1799(it));
        }
        slots[idx] = "";
        st.method_80();
        sync(p);
    }

    /** Equipa um stack NUM slot específico. */
    public static boolean equipStackAt(class_3222 p,
                                       class_1799 stack, int idx) {
        // Binds si from the same instanceof that validates the stack. The bounds check is against
        // SLOTS, and the unlock check follows.
        if (!isNinja(p) || !(stack.method_7909() instanceof SeloItem si)
                || idx < 0 || idx >= SLOTS) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar selos exige CALMA — saia de combate."), true);
            return false;
        }
        // A slot at or past slotCount() is locked. deny() is given the next level that raises the
        // count past idx.
        if (idx >= slotCount(p)) {
            com.milavo.compat.jobs.ClassUnlocksConfig.deny(p,
                    com.milavo.compat.jobs.ClassUnlocksConfig.nextCountLevel(p, "selo_slots", idx),
                    "Slot de selo " + (idx + 1));
            return false;
        }
        String id = si.def.id();
        if (!ClassUnlocksConfig.check(p, "selo", id, si.def.nome())) return false;
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        // Only the other slot is checked, so putting the same seal back into its own slot is
        // allowed and simply swaps the items.
        for (int i = 0; i < SLOTS; i++) { // mesmo selo nos dois slots
            if (i != idx && slots[i].equals(id)) {
                p.method_7353(class_2561.method_43470("§cEsse selo já está no outro slot."), true);
                return false;
            }
        }
        // The previous seal's item is handed back before the slot is overwritten, so replacing a
        // seal never loses an item.
        if (!slots[idx].isEmpty()) { // devolve o antigo
            var old = class_7923.field_41178.method_10223(
                    class_2960.method_60655(
                            "mmon-compat", "selo_" + slots[idx]));
            if (old != class_1802.field_8162) {
                p.method_31548().method_7398(new class_1799(old));
            }
        }
        slots[idx] = id;
        st.method_80();
        stack.method_7934(1);
        p.method_7353(class_2561.method_43470("§9🥷 " + si.def.icone() + " §f" + si.def.nome()
                + "§7 no slot " + (idx + 1) + "."), true);
        sync(p);
        return true;
    }

    /** Ids dos itens nos slots ("" quando vazio). */
    public static String[] slotItemIds(class_3222 p) {
        // Builds full registry ids in the "mmon-compat:selo_<id>" form used at registration, or ""
        // for empty slots.
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            out[i] = slots[i].isEmpty() ? "" : "mmon-compat:selo_" + slots[i];
        }
        return out;
    }

    /** Descrição de um stack candidato pra mensagem de permissão. */
    public static String describeStack(class_1799 s) {
        // Returns the seal's effect text, or "" for any stack that is not a seal.
        return s.method_7909() instanceof SeloItem si ? si.def.tooltip() : "";
    }

    public static boolean isSeloItem(class_1799 s) {
        return s.method_7909() instanceof SeloItem;
    }

    /** Descrições dos selos equipados, por slot. */
    public static String[] slotDescs(class_3222 p) {
        // An id that byId() no longer knows shows as "", the same as an empty slot.
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            Selo c = slots[i].isEmpty() ? null : byId(slots[i]);
            out[i] = c == null ? "" : c.tooltip();
        }
        return out;
    }

    /** Rótulos curtos (ícone + nome) dos selos equipados. */
    public static String[] slotLabels(class_3222 p) {
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            Selo c = slots[i].isEmpty() ? null : byId(slots[i]);
            // Shortens the display name, for example "Selo da Fumaça" becomes "💨 da Fumaça".
            out[i] = c == null ? "" : c.icone() + " " + c.nome().replace("Selo d", "d");
        }
        return out;
    }

    // ---- Fôlego (barra de % visível)
    public static float folego(class_3222 p) {
        return FOLEGO.getOrDefault(p.method_5667(), CAP);
    }

    public static void addFolego(class_3222 p, float n) {
        // Clamps the result to 0..CAP. For example, 20 plus a cost of -30 stores 0. Every change
        // is pushed to the client.
        FOLEGO.put(p.method_5667(), Math.max(0f, Math.min(CAP, folego(p) + n)));
        sync(p);
    }

    /** Custo do próximo Shunpo: base 30, -2 por rank de Passo Leve; mínimo 5. */
    public static float custoDash(class_3222 p) {
        // For example, passo_leve rank 3 gives 30 - 6 = 24. Rank 13 would give 4, which the floor
        // raises to 5.
        float custo = 30f - 2f * TalentEffectsHelper.getAnyClassRank(p, "passo_leve");
        return Math.max(5f, custo);
    }

    /** Mestre dos Selos: efeitos de selo duram +50%. */
    private static float multSelo(class_3222 p) {
        // Any rank counts, and more ranks do not add more. The factor scales the durations in
        // dash().
        return TalentEffectsHelper.getAnyClassRank(p, "mestre_dos_selos") > 0 ? 1.5f : 1f;
    }

    /** O player deu um dash dentro da janela recente? */
    public static boolean posDash(class_3222 p) {
        // A player who has never dashed has no entry, so the answer is false.
        Long t = ULTIMO_DASH.get(p.method_5667());
        return t != null && System.currentTimeMillis() - t <= JANELA_DASH_MS;
    }

    /** Lâmina Veloz: +5%/rank quando encaixa um ataque logo após o dash. */
    public static float damageBonus(class_3222 p) {
        if (!isNinja(p) || !posDash(p)) return 0f;
        // Returns 0 outside the post-dash window. For example, lamina_veloz rank 3 gives 0.15.
        return 0.05f * TalentEffectsHelper.getAnyClassRank(p, "lamina_veloz");
    }

    /** Selo do Vento ativo → o próximo dash é extra (sem recarga/fôlego).
     * NÃO consome a carga — isso é do dash(). */
    public static boolean tryVentoExtra(class_3222 p) {
        // Also removes an expired or exhausted entry as a side effect. sync() calls this only to
        // decide whether to show the "dash extra" label.
        long[] v = VENTO.get(p.method_5667());
        if (v == null) return false;
        if (System.currentTimeMillis() > v[0] || v[1] <= 0) {
            VENTO.remove(p.method_5667());
            return false;
        }
        return true;
    }

    private static boolean consumeVentoExtra(class_3222 p) {
        long[] v = VENTO.get(p.method_5667());
        // An expired entry is left in place here. tryVentoExtra() or a later re-arm in dash()
        // replaces it.
        if (v == null || System.currentTimeMillis() > v[0] || v[1] <= 0) return false;
        v[1] -= 1;
        // The entry is removed once its last charge is spent, so the next dash pays normally.
        if (v[1] <= 0) VENTO.remove(p.method_5667());
        return true;
    }

    /** Caça Paciente: marca o alvo (8s +1s/rank) — dash na direção dele sai grátis. */
    public static void marcar(class_3222 p,
                              class_1309 alvo) {
        // For example, caca_paciente rank 2 gives 8000 + 2000 = 10000 ms.
        long dur = 8000 + 1000L * TalentEffectsHelper.getAnyClassRank(p, "caca_paciente");
        // Only the target's UUID is stored. marcado() looks the entity up again each time.
        MARCA.put(p.method_5667(), new Object[]{alvo.method_5667(), System.currentTimeMillis() + dur});
        // Brilho: marca visível no alvo.
        alvo.method_6092(new class_1293(
                class_1294.field_5912, (int) (dur / 50), 0, false, false, true));
        sync(p);
    }

    private static class_1309 marcado(
            class_3222 p) {
        // Returns the marked entity only while the mark has not expired and the entity is alive in
        // the player's current world.
        Object[] m = MARCA.get(p.method_5667());
        if (m == null) return null;
        if (System.currentTimeMillis() > (long) m[1]) {
            MARCA.remove(p.method_5667());
            return null;
        }
        // A target that is dead or in another world yields null, but its entry stays until the
        // expiry time passes.
        class_1297 e = p.method_51469().method_14190((UUID) m[0]);
        return e instanceof class_1309 le && le.method_5805() ? le : null;
    }

    // ---- Dash (Shunpo)
    public static boolean dash(class_3222 p, int rank) {
        // Returns false only when the player lacks fôlego. Every other path commits the dash.
        class_3218 w = p.method_51469();
        class_243 look = p.method_5720();
        // Caps the vertical component of the look before normalising, so steep looks are
        // flattened. For example, a 45° upward look (0.707, 0.707, 0) becomes (0.707, 0.35, 0) and
        // normalises to about (0.896, 0.444, 0).
        class_243 dir = new class_243(look.field_1352, Math.max(-0.2, Math.min(0.35, look.field_1351)), look.field_1350).method_1029();
        // Carga do Vento = Shunpo grátis (sem fôlego).
        boolean extra = consumeVentoExtra(p);
        boolean gratis = extra;
        // Dash na DIREÇÃO DA CAÇA marcada = Shunpo Rápido (grátis).
        class_1309 alvoMarcado = marcado(p);
        if (!gratis && alvoMarcado != null) {
            // Uses the unit vector from the player's position to the target's. A dot product above
            // 0.8 means the dash points within about 37° of the prey.
            class_243 to = alvoMarcado.method_19538().method_1020(p.method_19538()).method_1029();
            if (to.method_1026(dir) > 0.8) gratis = true;
        }
        float custo = custoDash(p);
        if (!gratis && folego(p) < custo) {
            p.method_7353(class_2561.method_43470(
                    "§cSem fôlego pro Shunpo (" + (int) custo + " — recupera no chão)."), true);
            return false;
        }
        // The cost is deducted only after the check above, so a refused dash spends nothing.
        if (!gratis) addFolego(p, -custo);
        // For example, dash_longo rank 2 gives a range of 8.0 blocks.
        double alcance = 7.0 + 0.5 * TalentEffectsHelper.getAnyClassRank(p, "dash_longo");
        class_243 origem = p.method_19538();
        // Substituição: memoriza a origem.
        ORIGEM_DASH.put(p.method_5667(), origem);
        ORIGEM_MUNDO.put(p.method_5667(), w);
        DIR_DASH.put(p.method_5667(), dir);
        ULTIMO_DASH.put(p.method_5667(), System.currentTimeMillis());

        // Launches the player by velocity instead of teleporting. With range 7, the horizontal
        // speed is 1.4 along dir, plus an extra 0.1 upward.
        p.method_18800(dir.field_1352 * alcance * 0.2,
                dir.field_1351 * alcance * 0.2 + 0.1, dir.field_1350 * alcance * 0.2);
        p.field_6037 = true;

        float mult = multSelo(p); // Mestre dos Selos: +50% na duração dos efeitos
        // Selo do Relâmpago: atordoa quem o dash atravessa.
        if (hasSelo(p, "relampago")) {
            int hits = 0;
            // Samples the straight line from the origin at the moment of the dash. With range 7, d
            // takes 0.5, 1.25, …, 6.5, which is nine points.
            for (double d = 0.5; d <= alcance; d += 0.75) {
                class_243 at = origem.method_1019(dir.method_1021(d));
                // Each sample point gets a box 2.4 wide, from 1 below to 1.5 above it.
                // Neighbouring boxes overlap, so the field_6235 check below decides whether a mob
                // already hit by an earlier point is skipped.
                for (class_1308 m :
                        w.method_8390(class_1308.class,
                                new class_238(
                                        at.method_1023(1.2, 1.0, 1.2), at.method_1031(1.2, 1.5, 1.2)),
                                class_1309::method_5805)) {
                    if (m.field_6235 > 0) continue;
                    // Both effects last 20 ticks, or 30 with Mestre dos Selos.
                    m.method_6092(new class_1293(
                            class_1294.field_5909, (int) (20 * mult), 6));
                    m.method_6092(new class_1293(
                            class_1294.field_5911, (int) (20 * mult), 2));
                    m.method_5643(w.method_48963().method_48802(p), 1f);
                    hits++;
                }
            }
            // The beam is drawn only if some mob was hit. It runs one block above the line from
            // the origin to its full-range end point.
            if (hits > 0) Vfx.beam(w, origem.method_1031(0, 1, 0), origem.method_1019(dir.method_1021(alcance)).method_1031(0, 1, 0),
                    class_2398.field_29644, 12);
        }
        // Selo da Fumaça: invisibilidade curta.
        if (hasSelo(p, "fumaca")) {
            // For example, with Mestre dos Selos and sombra_longa rank 2, the effect lasts 60 + 20
            // = 80 ticks.
            p.method_6092(new class_1293(
                    class_1294.field_5905,
                    (int) (40 * mult) + 10 * TalentEffectsHelper.getAnyClassRank(p, "sombra_longa"), 0, false, false));
            Vfx.burst(w, origem.field_1352, origem.field_1351 + 1, origem.field_1350,
                    class_2398.field_17430, 16, 0.6);
        }
        // Selo da Sombra: clone-isca no ponto de origem (mobs que te miravam passam a mirar nele).
        if (hasSelo(p, "sombra")) {
            // The lifetime is in ms. For example, with Mestre dos Selos and sombra_longa rank 2 it
            // is 9000 + 1000 = 10000 ms.
            spawnClone(p, origem, (long) (6000 * mult) + 500L * TalentEffectsHelper.getAnyClassRank(p, "sombra_longa"));
        }
        // Selo do Vento: arma as cargas pros próximos 3s (2 se "Mestre dos
        // Selos").
        if (hasSelo(p, "vento") && !extra) { // q Vento não devora a própria carga
            // Each equip lasts 3000 ms from now and holds 1 charge, or 2 when multSelo is above 1.
            // A new arm replaces any older entry.
            VENTO.put(p.method_5667(), new long[]{System.currentTimeMillis() + 3000, mult > 1f ? 2 : 1});
        }
        // Disparos nos próximos 1,5s após o dash são HEADSHOT.
        ArcherQuiver.forceHeadshot(p, System.currentTimeMillis() + 1500);
        Vfx.burst(w, origem.field_1352, origem.field_1351 + 0.5, origem.field_1350,
                class_2398.field_11204, 8, 0.3);
        Vfx.som(w, p, class_3417.field_47195, 0.7f, 1.5f);
        sync(p);
        return true;
    }

    // ---- Clone-isca + Substituição
    private static void spawnClone(class_3222 p, class_243 at, long durMs) {
        // Any earlier clone is removed first, so there is at most one clone per player.
        class_3218 w = p.method_51469();
        removeClone(p);
        class_1439 g = class_1299.field_6147.method_5883(w);
        // Returns without spawning when the entity cannot be created. No clone state is recorded
        // in that case.
        if (g == null) return;
        g.method_5808(at.field_1352, at.field_1351, at.field_1350, p.method_36454(), 0f);
        g.method_5977(true);
        g.method_5803(true);
        g.method_5665(class_2561.method_43470("§8Sombra de " + p.method_5477().getString()));
        g.method_5880(false);
        g.method_6033(10f);
        // Tags the entity as "mmon_clone" and gives it 10 health. The 1-tick effect added below is
        // applied before it is spawned.
        g.method_5780("mmon_clone");
        g.method_6092(new class_1293(
                class_1294.field_5905, 1, 0, false, false));
        w.method_8649(g);
        // Both maps are written only after the entity is added to the world, so tick() and clone()
        // can later find it by UUID.
        CLONE.put(p.method_5667(), g.method_5667());
        CLONE_EXPIRA.put(p.method_5667(), System.currentTimeMillis() + durMs);
        // Mobs de perto trocam o alvo pro clone (1x no spawn).
        for (class_1308 m :
                w.method_8390(class_1308.class, p.method_5829().method_1014(10),
                        e -> e.method_5805() && e.method_5968() == p)) {
            m.method_5980(g);
        }
        Vfx.burst(w, at.field_1352, at.field_1351 + 1, at.field_1350, class_2398.field_11251, 20, 0.5);
    }

    private static class_1309 clone(class_3222 p) {
        // Returns the clone only if it is alive in the player's current world. Otherwise it
        // forgets the UUID.
        UUID u = CLONE.get(p.method_5667());
        if (u == null) return null;
        class_1297 e = p.method_51469().method_14190(u);
        if (e instanceof class_1309 le && le.method_5805()) return le;
        // A clone left behind in another world is discarded there.
        for (class_3218 w : p.method_5682().method_3738()) {
            class_1297 o = w.method_14190(u);
            // Any world still holding an entity with this UUID has it discarded. CLONE_EXPIRA is
            // left for removeClone() or tick()'s sweep to clear.
            if (o != null) o.method_31472();
        }
        CLONE.remove(p.method_5667());
        return null;
    }

    private static void removeClone(class_3222 p) {
        // The puff effect plays only when the clone was found alive. Both maps are cleared either
        // way.
        class_1309 c = clone(p);
        if (c != null) {
            Vfx.burst(p.method_51469(), c.method_23317(), c.method_23318() + 1, c.method_23321(),
                    class_2398.field_11251, 12, 0.4);
            c.method_31472();
        }
        CLONE.remove(p.method_5667());
        CLONE_EXPIRA.remove(p.method_5667());
    }

    /** Substituição: clone vivo → troca de lugar com ele; senão
     * → de volta à origem do dash. */
    public static boolean substituir(class_3222 p) {
        // Swapping with a live clone takes precedence over going back to the dash origin.
        class_1309 c = clone(p);
        class_243 meu = p.method_19538();
        if (c != null) {
            class_243 dele = c.method_19538();
            // Captures both positions before either move, so the player takes the clone's spot and
            // the clone takes the player's old spot.
            p.method_14251(p.method_51469(), dele.field_1352, dele.field_1351, dele.field_1350, p.method_36454(), p.method_36455());
            c.method_5808(meu.field_1352, meu.field_1351, meu.field_1350, c.method_36454(), 0f);
            // Quem te caça agora caça o ISCA.
            for (class_1308 m :
                    p.method_51469().method_8390(class_1308.class,
                            p.method_5829().method_1014(10),
                            e -> e.method_5805() && e.method_5968() == p)) {
                m.method_5980(c);
            }
            Vfx.burst(p.method_51469(), meu.field_1352, meu.field_1351 + 1, meu.field_1350,
                    class_2398.field_11251, 16, 0.4);
            return true;
        }
        // Sem clone: volta à origem do último dash.
        class_243 o = ORIGEM_DASH.get(p.method_5667());
        // Nothing in this class clears ORIGEM_DASH, so the most recent dash origin stays usable.
        // The result is false before any dash or when that origin is in another world.
        if (o == null || ORIGEM_MUNDO.get(p.method_5667()) != p.method_51469()) return false;
        p.method_14251(p.method_51469(), o.field_1352, o.field_1351, o.field_1350, p.method_36454(), p.method_36455());
        Vfx.burst(p.method_51469(), meu.field_1352, meu.field_1351 + 1, meu.field_1350,
                class_2398.field_11251, 16, 0.4);
        return true;
    }

    // ---- Acrobata: sem dano de queda
    public static float onFall(class_3222 p, float amount) {
        // Returns the damage unchanged unless the player is a ninja with Acrobata. Otherwise fall
        // damage is always cancelled.
        if (!isNinja(p) || TalentEffectsHelper.getAnyClassRank(p, "acrobata") == 0) return amount;
        // Queda de 5+ blocos atordoa e fere quem está em volta do ponto de pouso.
        if (p.field_6017 >= 5f) {
            // The box is the player's own box grown by 2 sideways and 1 vertically. Each mob in it
            // gets both effects for 30 ticks and 2 damage attributed to the player.
            for (class_1308 m :
                    p.method_51469().method_8390(class_1308.class,
                            p.method_5829().method_1009(2.0, 1.0, 2.0), class_1309::method_5805)) {
                m.method_6092(new class_1293(
                        class_1294.field_5909, 30, 6));
                m.method_6092(new class_1293(
                        class_1294.field_5911, 30, 2));
                m.method_5643(p.method_48923().method_48802(p), 2f);
            }
            Vfx.ring(p.method_51469(), p.method_23317(), p.method_23318() + 0.1, p.method_23321(), 2.0,
                    class_2398.field_11204, 12);
        }
        return 0f;
    }

    // ---- Tick: fôlego + expirações + passos silenciosos
    public static void tick(MinecraftServer server) {
        // Assuming one call per server tick, the body runs every 20th call. The per-run amounts
        // below are then per second.
        if (++tickCounter % 20 != 0) return; // 1x/s basta
        long now = System.currentTimeMillis();
        for (class_3222 p :
                server.method_3760().method_14571()) {
            if (!isNinja(p)) {
                // Dropping the entry resets a former ninja to CAP through folego(). It also means
                // no bar is kept for non-ninjas.
                FOLEGO.remove(p.method_5667());
                continue;
            }
            boolean mudou = false;
            // Recarga no chão: 10/s, +1 por rank de Pulmão Ninja.
            if (p.method_24828() && folego(p) < CAP) {
                // Refills only while on the ground. For example, 40 with pulmao_ninja rank 2
                // becomes 52, capped at CAP.
                FOLEGO.put(p.method_5667(), Math.min(CAP, folego(p)
                        + 10f + TalentEffectsHelper.getAnyClassRank(p, "pulmao_ninja")));
                mudou = true;
            }
            // Clone expira.
            Long ce = CLONE_EXPIRA.get(p.method_5667());
            // Handles online ninjas. The sweep after the player loop covers everyone else.
            if (ce != null && now > ce) removeClone(p);
            // Passos Silenciosos: quem tá a mais de 8 blocos (e não trocou golpes) não te acha.
            if (TalentEffectsHelper.getAnyClassRank(p, "passos_silenciosos") > 0) {
                // Searches a box grown by 24 but acts only on mobs whose squared distance is above
                // 64, meaning more than 8 blocks. Mobs that hit the player, or that the player
                // hit, are excluded and keep their target.
                for (class_1308 m :
                        p.method_51469().method_8390(class_1308.class,
                                p.method_5829().method_1014(24),
                                e -> e.method_5805() && e.method_5968() == p
                                        && e.method_5858(p) > 64.0
                                        && e.method_6065() != p && p.method_6065() != e)) {
                    m.method_5980(null);
                }
            }
            // Sends an update only when the refill changed the value. Clone and target changes
            // alone do not send one.
            if (mudou) sync(p);
        }
        // Clones expirados de quem saiu ou deixou de ser ninja.
        for (var it = CLONE_EXPIRA.entrySet().iterator(); it.hasNext(); ) {
            var en = it.next();
            if (now <= en.getValue()) continue;
            UUID cu = CLONE.remove(en.getKey());
            if (cu != null) {
                for (class_3218 w : server.method_3738()) {
                    class_1297 e = w.method_14190(cu);
                    if (e != null) e.method_31472();
                }
            }
            // Uses the iterator's own remove so the map can be edited while it is being walked.
            it.remove();
        }
    }

    public static void sync(class_3222 p) {
        // Only ninjas get the fôlego bar. Other players receive nothing.
        if (!isNinja(p)) return;
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        StringBuilder sb = new StringBuilder();
        for (String s : slots) {
            Selo c = s.isEmpty() ? null : byId(s);
            if (c != null) sb.append(c.icone());
        }
        // Icons are joined without spaces, and "sem selos" is used when none are equipped. Calling
        // marcado() and tryVentoExtra() here can also clear an expired mark or Vento entry.
        String label = (sb.length() == 0 ? "sem selos" : "selos " + sb)
                + (marcado(p) != null ? " §e(caça marcada)" : "")
                + (tryVentoExtra(p) ? " §a(dash extra!)" : "");
        // Sends the current fôlego with CAP as the maximum, which is 100 as an int, together with
        // the label.
        MmonPayloads.sendClassResource(p, "folego", folego(p), (int) CAP, 0, label, 0);
    }
}
