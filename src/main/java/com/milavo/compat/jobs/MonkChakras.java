/*
 * Keeps each monk player's four chakra slots and the index of the channelled slot in server-wide
 * saved state, and turns that state into attribute modifiers, healing and status effects.
 * Equipping goes through the right-click callback or the public equip methods. Each of these
 * checks the class, combat and unlock rules, writes the slot array and then calls fastTick and
 * sync, so the stat modifiers and the client resource bar follow every change at once. multForSlot
 * weighs each slot (empty 0, plain 1, channelled 3 plus talent); mult sums those weights per
 * chakra, and fastTick, strikeDamageBonus and the strike and breath effects scale by them. Timed
 * extras live in static in-memory maps (overlap, harmony, stone stacks, temporary modifiers),
 * which tick(server) prunes by wall-clock time.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MmonAttributes;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.weapons.WeaponAffinity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Chakras do Monk — até 4 slots equipáveis; o slot canalizado rende 3×.
 *
 *   • troca de canal: livre fora de combate / 3s de cooldown em combate
 *   • TROCA FLUIDA: ao ciclar, a arte ANTERIOR segue canalizada por 4s
 *   • HARMONIA TOTAL: todos os slots rendem como canalizados por um período
 *   • SOPRO = buff nos aliados perto (+debuff nos mobs)
 *   • drop de BOSS: chance de chakra de Éter ou Raiz
 */
public final class MonkChakras {
    /**
     * Catalogue entry for one chakra. id is the key stored in the slot arrays and the suffix of
     * the registered item path "chakra_<id>". nome, icone and tooltip are only used for chat,
     * labels and tooltips.
     */
    public record Chakra(String id, String nome, String icone, String tooltip) {}

    /**
     * Seven chakras, each registered as its own item in register(). byId searches this list in
     * order and returns null for ids that are not in it.
     */
    public static final List<Chakra> POOL = List.of(
            new Chakra("fluxo", "Chakra do Fluxo", "💧", "§bBase: +vel. de ataque · Golpe: quebra o ritmo do alvo · Sopro: ±vel. de ataque"),
            new Chakra("pedra", "Chakra da Pedra", "🪨", "§7Base: +armadura · Golpe: +armadura pra você (stacka) · Sopro: ±armadura"),
            new Chakra("brasa", "Chakra da Brasa", "🔥", "§cBase: +dano desarmado/luvas · Golpe: incendeia · Sopro: +dano / queimadura"),
            new Chakra("vento", "Chakra do Vento", "🌬", "§fBase: +velocidade e salto · Golpe: empurrão + impulso · Sopro: +vel. / knockback"),
            new Chakra("nascente", "Chakra da Nascente", "🌊", "§3Base: +regeneração · Golpe: parte do dano vira cura · Sopro: pulso de cura"),
            new Chakra("eter", "Chakra do Éter", "✨", "§dBase: +poder mágico · Golpe: eco de dano MÁGICO · Sopro: +poder / −resist mágica"),
            new Chakra("raiz", "Chakra da Raiz", "🌿", "§2Base: golpes podem prender · Golpe: ENRAÍZA ~1s · Sopro: +firmeza / root-slow"));

    /**
     * Fixed array length for every player's slots. slotCount can lower how many of them are
     * usable, but storage, save and load always use all four.
     */
    public static final int SLOTS = 4;

    /**
     * Saved-data holder shared by every player on the server. State.get resolves it from one fixed
     * storage, so all dimensions see the same slots.
     */
    public static class State extends class_18 {
        private static final String DATA_NAME = "mmon_compat_chakras";
        // slots[4] de ids (ou "") por monk + canal ativo
        private final Map<UUID, String[]> slots = new HashMap<>();
        /**
         * Per-player channelled slot index 0..3. A missing entry reads as 0 everywhere it is used.
         */
        private final Map<UUID, Integer> canal = new HashMap<>();

        /**
         * The factory pair used by State.get: State::new for a fresh state and State::load for
         * reading saved NBT.
         */
        private static final class_18.class_8645<State> TYPE =
                new class_18.class_8645<>(State::new, State::load, null);

        /**
         * Looks up or creates the single instance under DATA_NAME through the server's first world
         * storage. Callers must pass a non-null server.
         */
        public static State get(MinecraftServer server) {
            return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
        }

        /**
         * Lazily creates four empty strings for an unknown player. From then on the array is
         * shared and mutated in place by callers, and it is never null or shorter than SLOTS.
         */
        public String[] slots(UUID playerId) {
            return slots.computeIfAbsent(playerId, k -> new String[]{"", "", "", ""});
        }

        /**
         * Writes one compound per player under "players", keyed by the UUID string, with keys
         * s0..s3 plus "canal".
         */
        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            class_2487 players = new class_2487();
            for (var e : slots.entrySet()) {
                String[] s = e.getValue();
                // Players whose four slots are all empty are not written at all, so their channel
                // index is also dropped and reloads as 0.
                if (s[0].isEmpty() && s[1].isEmpty() && s[2].isEmpty() && s[3].isEmpty()) continue;
                class_2487 d = new class_2487();
                for (int i = 0; i < SLOTS; i++) d.method_10582("s" + i, s[i]);
                // Channel defaults to 0 when the player never picked one, which matches how every
                // reader defaults.
                d.method_10569("canal", canal.getOrDefault(e.getKey(), 0));
                players.method_10566(e.getKey().toString(), d);
            }
            nbt.method_10566("players", players);
            return nbt;
        }

        /**
         * Rebuilds the maps from the compound written by method_75. A key that is not a valid UUID
         * makes UUID.fromString throw IllegalArgumentException, and that player is skipped instead
         * of aborting the load.
         */
        public static State load(class_2487 nbt, class_7225.class_7874 lookup) {
            State st = new State();
            class_2487 players = nbt.method_10562("players");
            for (String key : players.method_10541()) {
                try {
                    class_2487 d = players.method_10562(key);
                    String[] s = new String[SLOTS];
                    // The slot strings are read before the UUID is parsed, so a bad key fails
                    // without leaving a partial entry in either map.
                    for (int i = 0; i < SLOTS; i++) s[i] = d.method_10558("s" + i);
                    UUID u = UUID.fromString(key);
                    st.slots.put(u, s);
                    st.canal.put(u, d.method_10550("canal"));
                } catch (IllegalArgumentException ignored) {}
            }
            return st;
        }
    }

    /**
     * Weight of a channelled slot in multForSlot, before the harmonia_interior bonus of 0.3 per
     * rank.
     */
    private static final float CANAL_MULT = 3.0f;
    /**
     * Minimum gap between channel switches while in combat; cycleCanal only records and checks it
     * when CombatState reports combat.
     */
    private static final long SWITCH_CD_MS = 3000L;
    /**
     * How long the slot left by a switch keeps channelled weight when the troca_fluida talent is
     * present.
     */
    private static final long TROCA_FLUIDA_MS = 4000L;
    /** uuid → {expiração, slot anterior ainda ativo} */
    private static final Map<UUID, long[]> OVERLAP =
            new HashMap<>();
    /** uuid → expiração da HARMONIA TOTAL (todos os slots a 3×) */
    private static final Map<UUID, Long> HARMONY = new HashMap<>();
    /** uuid → último switch (cooldown só em combate) */
    private static final Map<UUID, Long> LAST_SWITCH = new HashMap<>();

    /**
     * One pending removal: an entity, the attribute it touched, the modifier id and the wall-clock
     * expiry in ms.
     */
    private record TempMod(class_1309 ent, class_6880<class_1320> attr, class_2960 id, long expire) {}

    /**
     * Filled by tempMod and emptied by tick. Entries are unique per entity and modifier id,
     * because tempMod removes the old entry before adding the new one.
     */
    private static final List<TempMod> TEMP_MODS = new ArrayList<>();
    /** uuid → {stacks, expira} */
    private static final Map<UUID, long[]> PEDRA_STACKS =
            new HashMap<>();
    /**
     * Cap on the stone strike stacks; at 5 stacks the strike armour is 2.0 × 5 = 10.
     */
    private static final int PEDRA_MAX_STACKS = 5;

    private MonkChakras() {}

    // efeitos base (1 por chakra, somam ao longo dos slots equipados)
    private static final double FLUXO_ATKSPEED = 0.05;  // +5%
    private static final double PEDRA_ARMOR = 1.0;      // +1 armadura
    private static final float BRASA_UNARMED = 0.06f;   // +6% dano feito
    private static final double VENTO_SPEED = 0.04;     // +4%
    private static final float NASCENTE_REGEN = 0.4f;   // cura por fastTick
    private static final double ETER_MAGIC = 2.0;       // +magic power
    private static final float RAIZ_PROC = 0.06f;       // chance de enraizar por golpe (× mult)

    /**
     * Item type for every chakra. def ties the stack back to its catalogue entry, which equip,
     * describeStack and the tooltip all read.
     */
    public static class ChakraItem extends class_1792 {
        public final Chakra def;

        ChakraItem(class_1792.class_1793 settings, Chakra def) {
            super(settings);
            this.def = def;
        }

        /**
         * Adds two lines to the item tooltip: the chakra's own text and a fixed usage hint.
         */
        @Override
        public void method_7851(class_1799 s, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 f) {
            tooltip.add(class_2561.method_43470(def.tooltip()));
            tooltip.add(class_2561.method_43470("§8Chakra do Monk — botão direito equipa (fora de combate; Sneak devolve todos)"));
        }
    }

    /**
     * Registers one item per POOL entry with stack size 1 and adds it to one creative tab, then
     * hooks right-click. Run it once at startup, because a second call would register the same ids
     * again.
     */
    public static void register() {
        for (Chakra c : POOL) {
            // Stack size 1, so each chakra in the inventory is a separate stack and equip consumes
            // exactly one.
            class_1792 item = new ChakraItem(new class_1792.class_1793().method_7889(1), c);
            class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655("mmon-compat", "chakra_" + c.id()), item);
            ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                    .register(e -> e.method_45421(item));
        }

        // botão direito EQUIPA o chakra (Sneak devolve todos)
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 s = player.method_5998(hand);
            // Client side and off-hand uses pass through untouched, so only the main-hand server
            // call reaches the checks below.
            if (world.method_8608() || hand != class_1268.field_5808) return class_1271.method_22430(s);
            class_1792 item = s.method_7909();
            if (!(item instanceof ChakraItem)) return class_1271.method_22430(s);
            if (!(player instanceof class_3222 sp)) return class_1271.method_22430(s);
            if (!isMonk(sp)) {
                sp.method_7353(class_2561.method_43470("§cSó o MONK sente o fluxo dos chakras."), true);
                return class_1271.method_22431(s);
            }
            // Right-click equipping is refused in combat, just like equipStack and unequipSlot;
            // only cycleCanal and setCanal work during a fight.
            if (CombatState.inCombat(sp.method_5667(), System.currentTimeMillis())) {
                sp.method_7353(class_2561.method_43470("§cTrocar chakras exige CALMA — saia de combate."), true);
                return class_1271.method_22431(s);
            }
            // Sneaking turns the use into "return everything", whatever chakra is held, and the
            // held stack is not consumed.
            if (sp.method_5715()) { unequipAll(sp); return class_1271.method_22427(s); }
            return equip(sp, s) ? class_1271.method_22427(s) : class_1271.method_22431(s);
        });

        MMONCompat.LOGGER.info("[MMON Monk] {} chakras registrados", POOL.size());
    }

    /**
     * True when either the primary or the second class id is "monk". With no server it returns
     * false, which makes mult and fastTick yield zero effects.
     */
    private static boolean isMonk(class_3222 p) {
        if (p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "monk".equals(cp.getClassId()) || "monk".equals(cp.getSecondClassId());
    }

    /** slots de chakra que o monk JÁ DESBLOQUEOU (máx. 4) */
    public static int slotCount(class_3222 p) {
        // Unlocked slot count from the config, clamped to SLOTS; e.g. a config count of 6 still
        // gives 4.
        return Math.min(SLOTS, ClassUnlocksConfig.count(p, "chakra_slots", SLOTS));
    }

    /**
     * Puts the held chakra into the first empty unlocked slot. Order: unlock check, free-slot
     * search, duplicate rule, then mutate, consume one item, refresh stats and sync. An early
     * return leaves the slots and the stack untouched.
     */
    private static boolean equip(class_3222 p, class_1799 stack) {
        String id = ((ChakraItem) stack.method_7909()).def.id();
        // Per-chakra unlock gate. A false result stops before any state is touched.
        if (!ClassUnlocksConfig.check(p, "chakra", id, describeStack(stack))) return false;
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        // repetição: só com Sintonia, e mesmo assim no máximo uma
        int equal = 0, free = -1;
        // Duplicates are counted over all four slots, but a free slot is only sought among the
        // first n unlocked ones. With n = 2 and slots {"fluxo","pedra","",""}, free stays -1 and
        // the player is told the slots are full.
        int n = slotCount(p);
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i].equals(id)) equal++;
            // free < 0 guard keeps the lowest empty index, so chakras fill from slot 1 upward.
            if (i < n && slots[i].isEmpty() && free < 0) free = i;
        }
        // prox < 0 means no further slot level exists, so the message points to sneak-use instead.
        if (free < 0) {
            int prox = ClassUnlocksConfig.nextCountLevel(p, "chakra_slots", n);
            p.method_7353(class_2561.method_43470("§cSeus " + n + " slots de chakra estão CHEIOS"
                    + (prox >= 0 ? " — o próximo libera no nível " + prox + "." : " (Sneak+uso devolve todos).")), true);
            return false;
        }
        // Duplicate rule: with no copy already equipped anything goes. With one copy, the sintonia
        // talent is needed. With two or more copies it is refused even with sintonia, so at most
        // two of one chakra can sit together.
        if (equal > 0) {
            boolean sintonia = TalentEffectsHelper.getAnyClassRank(p, "sintonia") > 0;
            if (!sintonia || equal >= 2) {
                p.method_7353(class_2561.method_43470(sintonia
                        ? "§cSintonia permite só UMA repetição."
                        : "§cChakras equipados precisam ser DISTINTOS (a passiva Sintonia libera 1 repetição)."), true);
                return false;
            }
        }
        // Written into the shared array from State.slots, so the map entry itself changes and
        // method_80 is called on the state right after.
        slots[free] = id;
        st.method_80();
        // The item is consumed only after the slot is written; a refusal above keeps the stack
        // whole.
        stack.method_7934(1);
        Chakra c = byId(id);
        p.method_7353(class_2561.method_43470("§6☯ " + c.icone() + " §f" + c.nome() + "§7 equipado no slot " + (free + 1) + "."), true);
        Vfx.shell(p.method_51469(), p, class_2398.field_11215, 12);
        Vfx.som(p.method_51469(), p, class_3417.field_26980, 0.9f, 1.3f);
        // Re-applies the base modifiers at once instead of waiting for the next periodic fastTick.
        fastTick(p);
        sync(p);
        return true;
    }

    /** Sneak+uso: devolve TODOS os chakras equipados pro inventário */
    private static void unequipAll(class_3222 p) {
        // Empties every slot, gives each one's item back, and counts them for the message.
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int devolvidos = 0;
        for (int i = 0; i < SLOTS; i++) {
            if (!slots[i].isEmpty()) {
                class_1792 item = class_7923.field_41178
                        .method_10223(class_2960.method_60655("mmon-compat", "chakra_" + slots[i]));
                // The registry lookup falls back to field_8162 for an unknown id. Such a slot is
                // still cleared and counted, but no item is given back.
                if (item != class_1802.field_8162) p.method_31548().method_7398(new class_1799(item));
                slots[i] = "";
                devolvidos++;
            }
        }
        // Called on the state even when every slot was already empty; only the message and the
        // refresh depend on devolvidos.
        st.method_80();
        if (devolvidos > 0) {
            p.method_7353(class_2561.method_43470("§7☯ " + devolvidos + " chakra(s) devolvidos ao inventário."), true);
            fastTick(p);
            sync(p);
        } else {
            p.method_7353(class_2561.method_43470("§7Nenhum chakra equipado."), true);
        }
    }

    /**
     * Linear search over the seven entries; returns null for "" or an unknown id, which slotDescs,
     * slotLabels and sync check for.
     */
    public static Chakra byId(String id) {
        for (Chakra c : POOL) if (c.id().equals(id)) return c;
        return null;
    }

    /** chakra canalizado do monk (id), ou "" se o slot canalizado está vazio */
    public static String canalizado(class_3222 p) {
        // Indexes the slot array by the stored channel (default 0). It returns "" when that slot
        // is empty, for example after unequipSlot cleared the channelled slot without moving the
        // channel.
        State st = State.get(p.method_5682());
        return st.slots(p.method_5667())[st.canal.getOrDefault(p.method_5667(), 0)];
    }

    /** cicla para o próximo slot NÃO-vazio (cooldown só em combate; fora, free) */
    public static String cycleCanal(class_3222 p) {
        // Moves the channel to the next non-empty slot and returns its id, or null when nothing is
        // equipped or the combat cooldown blocks it.
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int occupied = 0;
        for (String s : slots) if (!s.isEmpty()) occupied++;
        // With all slots empty there is nothing to move to, and the channel index is left alone.
        if (occupied == 0) return null;
        long now = System.currentTimeMillis();
        // The cooldown is only stamped and enforced in combat, so switches out of combat neither
        // wait nor reset the timer.
        if (CombatState.inCombat(p.method_5667(), now)) {
            long last = LAST_SWITCH.getOrDefault(p.method_5667(), 0L);
            // Remaining seconds are rounded up: 1200 ms since the last switch gives (3000 − 1200)
            // / 1000 + 1 = 2 s.
            if (now - last < SWITCH_CD_MS) {
                p.method_7353(class_2561.method_43470("§7☯ Respire — troca em "
                        + ((SWITCH_CD_MS - (now - last)) / 1000 + 1) + "s."), true);
                return null;
            }
            LAST_SWITCH.put(p.method_5667(), now);
        }
        // next starts as cur, so if the search finds no other occupied slot the channel stays
        // where it is.
        int cur = st.canal.getOrDefault(p.method_5667(), 0);
        int next = cur;
        int cand = cur;
        // pula slots vazios
        for (int i = 1; i <= SLOTS; i++) {
            // The order of steps comes from ClassLoadout.next, keyed by "monk.canal", not from a
            // plain +1.
            cand = ClassLoadout.next(p, "monk.canal", cand, SLOTS);
            if (!slots[cand].isEmpty()) { next = cand; break; }
        }
        // TROCA FLUIDA: a arte que SAI segue atuando 4s junto da nova
        if (next != cur && !slots[cur].isEmpty()
                && TalentEffectsHelper.getAnyClassRank(p, "troca_fluida") > 0) {
            // Overlap stores {expiry ms, previous slot index}. multForSlot reads index 1 and
            // compares it to the slot, and tick drops the entry once index 0 has passed.
            OVERLAP.put(p.method_5667(), new long[]{now + TROCA_FLUIDA_MS, cur});
        }
        // The new index is stored before fastTick, so the refresh already weighs the new channel
        // together with any overlap slot.
        st.canal.put(p.method_5667(), next);
        st.method_80();
        fastTick(p);
        sync(p);
        return slots[next];
    }

    /** slot ativo (0-3) */
    public static int canal(class_3222 p) { return State.get(p.method_5682()).canal.getOrDefault(p.method_5667(), 0); }

    /** ativa um slot direto (0-3) */
    public static void setCanal(class_3222 p, int idx) {
        // Silently ignores out-of-range indices and non-monks; the empty-slot case below is the
        // only one that tells the player why.
        if (idx < 0 || idx >= SLOTS || !isMonk(p)) return;
        State st = State.get(p.method_5682());
        // An empty slot is never made the channel by this method, so canalizado stays non-empty
        // after it succeeds.
        if (st.slots(p.method_5667())[idx].isEmpty()) {
            p.method_7353(class_2561.method_43470("§7Slot " + (idx + 1) + " está vazio — equipe um chakra primeiro."), true);
            return;
        }
        // No combat cooldown or overlap is applied here, unlike cycleCanal.
        st.canal.put(p.method_5667(), idx);
        st.method_80();
        fastTick(p);
        sync(p);
    }

    /** equipar a partir de um stack (fora de combate) */
    public static boolean equipStack(class_3222 p, class_1799 stack) {
        // Same combat gate as the right-click path, then defers to equip for the unlock, free-slot
        // and duplicate rules.
        if (!isMonk(p) || !(stack.method_7909() instanceof ChakraItem)) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar chakras exige CALMA — saia de combate."), true);
            return false;
        }
        return equip(p, stack);
    }

    /** desequipar um slot específico → devolve ao inventário */
    public static void unequipSlot(class_3222 p, int idx) {
        // Returns the item of one slot. The channel index is not moved, so if this slot was
        // channelled, strikes and breath do nothing until another slot is chosen.
        if (!isMonk(p) || idx < 0 || idx >= SLOTS) return;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar chakras exige CALMA — saia de combate."), true);
            return;
        }
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        // An empty slot returns without calling method_80 or refreshing anything.
        if (slots[idx].isEmpty()) return;
        class_1792 item = class_7923.field_41178
                .method_10223(class_2960.method_60655("mmon-compat", "chakra_" + slots[idx]));
        // An unknown id yields field_8162, so nothing is given back, but the slot is still cleared
        // below.
        if (item != class_1802.field_8162) p.method_31548().method_7398(new class_1799(item));
        slots[idx] = "";
        st.method_80();
        fastTick(p);
        sync(p);
    }

    /** equipar num SLOT específico */
    public static boolean equipStackAt(class_3222 p, class_1799 stack, int idx) {
        // Equips into a chosen slot and swaps out whatever is there. Unlike equip, it may replace
        // an occupied slot.
        if (!isMonk(p) || !(stack.method_7909() instanceof ChakraItem ci) || idx < 0 || idx >= SLOTS) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar chakras exige CALMA — saia de combate."), true);
            return false;
        }
        String id = ci.def.id();
        // Slots past the unlocked count are refused through deny, with the level at which that
        // slot index unlocks.
        if (idx >= slotCount(p)) {
            ClassUnlocksConfig.deny(p,
                    ClassUnlocksConfig.nextCountLevel(p, "chakra_slots", idx),
                    "Slot de chakra " + (idx + 1));
            return false;
        }
        if (!ClassUnlocksConfig.check(p, "chakra", id, ci.def.nome())) return false;
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int equal = 0;
        // The target slot is left out of the count because it is about to be overwritten; putting
        // "fluxo" over an existing "fluxo" counts zero copies.
        for (int i = 0; i < SLOTS; i++) if (i != idx && slots[i].equals(id)) equal++;
        if (equal > 0) {
            boolean sintonia = TalentEffectsHelper.getAnyClassRank(p, "sintonia") > 0;
            if (!sintonia || equal >= 2) {
                p.method_7353(class_2561.method_43470(sintonia
                        ? "§cSintonia permite só UMA repetição."
                        : "§cChakras equipados precisam ser DISTINTOS (a passiva Sintonia libera 1 repetição)."), true);
                return false;
            }
        }
        // The previous occupant goes back to the inventory before being overwritten, so a swap
        // loses no item.
        if (!slots[idx].isEmpty()) { // troca: o antigo volta pro inventário
            class_1792 old = class_7923.field_41178
                    .method_10223(class_2960.method_60655("mmon-compat", "chakra_" + slots[idx]));
            if (old != class_1802.field_8162) p.method_31548().method_7398(new class_1799(old));
        }
        // The stack is consumed after the slot is written and the state is updated, as in equip.
        slots[idx] = id;
        st.method_80();
        stack.method_7934(1);
        p.method_7353(class_2561.method_43470("§6☯ " + ci.def.icone() + " §f" + ci.def.nome()
                + "§7 no slot " + (idx + 1) + "."), true);
        fastTick(p);
        sync(p);
        return true;
    }

    /** ids dos itens (namespace:path) nos 4 slots */
    public static String[] slotItemIds(class_3222 p) {
        // Builds "mmon-compat:chakra_<id>" for each filled slot and "" for empty ones, always four
        // entries.
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++)
            out[i] = slots[i].isEmpty() ? "" : "mmon-compat:chakra_" + slots[i];
        return out;
    }

    /** descrição (tooltip) de um chakra item, ou "" se não for chakra */
    public static String describeStack(class_1799 s) {
        // Tooltip text of the held chakra, or "" for any other item.
        return (s.method_7909() instanceof ChakraItem ci) ? ci.def.tooltip() : "";
    }

    public static boolean isChakraItem(class_1799 s) {
        return s.method_7909() instanceof ChakraItem;
    }

    /** descrições dos 4 slots equipados */
    public static String[] slotDescs(class_3222 p) {
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            // Unknown ids yield "" here just like empty slots, since byId returns null for them.
            Chakra c = slots[i].isEmpty() ? null : byId(slots[i]);
            out[i] = c == null ? "" : c.tooltip();
        }
        return out;
    }

    /** rótulos curtos dos 4 slots equipados */
    public static String[] slotLabels(class_3222 p) {
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            Chakra c = slots[i].isEmpty() ? null : byId(slots[i]);
            // Short label drops the "Chakra " prefix: "Chakra do Fluxo" becomes "do Fluxo" after
            // the icon.
            out[i] = c == null ? "" : c.icone() + " " + c.nome().replace("Chakra ", "");
        }
        return out;
    }

    /** HARMONIA TOTAL — todos os slots rendem como canalizados por durMs */
    public static void harmonyAll(class_3222 p, long durMs) {
        // Only stores an expiry in HARMONY; multForSlot reads it on every call and tick removes it
        // once expired. A second call replaces the expiry and does not add to it.
        if (!isMonk(p)) return;
        HARMONY.put(p.method_5667(), System.currentTimeMillis() + durMs);
        fastTick(p);
        sync(p);
    }

    /** multiplicador do slot idx — 0 se vazio, 1 base, 3× (+harmonia_interior) se canalizado */
    private static float multForSlot(class_3222 p, String[] slots, int idx) {
        // Weight of one slot: 0 when empty, 1 plain, or CANAL_MULT + 0.3 × harmonia_interior rank
        // when channelled, under harmony, or the overlap slot. Rank 2 gives 3.0 + 0.6 = 3.6.
        if (slots[idx].isEmpty()) return 0f; // sem chakra = sem efeito
        long now = System.currentTimeMillis();
        State st = State.get(p.method_5682());
        // The stored channel counts as channelled even if its slot is empty, but the empty check
        // above has already returned 0 for that case.
        boolean canal = st.canal.getOrDefault(p.method_5667(), 0) == idx;
        if (!canal) {
            // HARMONIA TOTAL: TODOS os slots rendem 3×, como se canalizados
            Long h = HARMONY.get(p.method_5667());
            // Harmony is compared against the current time, so an entry not yet pruned by tick no
            // longer counts once it has expired.
            if (h != null && now < h) canal = true;
            // TROCA FLUIDA: a arte anterior segue canalizada por 4s
            long[] ov = OVERLAP.get(p.method_5667());
            // Only the exact slot index saved by cycleCanal gets the overlap weight, and only
            // until its expiry.
            if (ov != null && now < ov[0] && ov[1] == idx) canal = true;
        }
        if (!canal) return 1f;
        // Harmony and overlap add no extra weight: a slot is either channelled or not, so the
        // weight is never stacked.
        return CANAL_MULT + 0.3f * TalentEffectsHelper.getAnyClassRank(p, "harmonia_interior");
    }

    /** soma dos multiplicadores de todos os slots com esse chakra */
    public static float mult(class_3222 p, String id) {
        // Sums the slot weights of every slot holding this id. Channelled "fluxo" plus a second
        // "fluxo" via sintonia gives 3 + 1 = 4; not a monk or no server gives 0.
        if (p.method_5682() == null || !isMonk(p)) return 0f;
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        float m = 0f;
        // Unequipped chakras contribute 0, so callers can test mult > 0 to mean "equipped".
        for (int i = 0; i < SLOTS; i++) if (slots[i].equals(id)) m += multForSlot(p, slots, i);
        return m;
    }

    /** Aplica/limpa os efeitos base com magnitude JÁ multiplicada. Chamado
     *  também imediatamente ao alterar chakras. */
    public static void fastTick(class_3222 p) {
        // Recomputes every permanent monk modifier from the current weights. A non-monk gets all
        // values 0, which makes applyMod remove the modifiers; this is how effects are cleared
        // after a class change.
        if (p == null || p.method_5682() == null) return;
        boolean monk = isMonk(p);
        // Weights are computed once up front, so each attribute sees one consistent snapshot of
        // slots, channel, harmony and overlap.
        float fluxo = monk ? mult(p, "fluxo") : 0f, pedra = monk ? mult(p, "pedra") : 0f;
        float vento = monk ? mult(p, "vento") : 0f, nascente = monk ? mult(p, "nascente") : 0f;
        float eter = monk ? mult(p, "eter") : 0f;
        // Attack-speed bonus scales with the weight: channelled fluxo alone gives 0.05 × 3 = 0.15
        // on the multiplied op.
        applyMod(p, class_5134.field_23723, "monk_fluxo", FLUXO_ATKSPEED * fluxo, class_1322.class_1323.field_6330);
        applyMod(p, class_5134.field_23724, "monk_pedra", PEDRA_ARMOR * pedra, class_1322.class_1323.field_6328);
        // PELE TEMPERADA: +0.25 armadura por rank por CHAKRA equipado
        int peleRank = monk ? TalentEffectsHelper.getAnyClassRank(p, "unarmored_defense") : 0;
        int equipados = 0;
        // Counts filled slots only when the talent has a rank, so with rank 0 equipados stays 0
        // and the modifier is removed.
        if (peleRank > 0) for (String s : State.get(p.method_5682()).slots(p.method_5667())) if (!s.isEmpty()) equipados++;
        // 0.25 armour per rank per filled slot: rank 2 with 3 chakras gives 0.25 × 2 × 3 = 1.5.
        applyMod(p, class_5134.field_23724, "monk_pele_temperada", 0.25 * peleRank * equipados, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23719, "monk_vento", VENTO_SPEED * vento, class_1322.class_1323.field_6330);
        applyMod(p, MmonAttributes.MAGIC_POWER, "monk_eter", ETER_MAGIC * eter, class_1322.class_1323.field_6328);
        // Heals NASCENTE_REGEN × weight per call, only below max health; channelled nascente heals
        // 0.4 × 3 = 1.2 per call.
        if (nascente > 0 && p.method_6032() < p.method_6063()) p.method_6025(NASCENTE_REGEN * nascente);
        // Vento em ≥3: efeito de salto curto
        if (vento >= 3) p.method_6092(new class_1293(
                class_1294.field_5913, 60, 0, true, false, false));
        // The raiz weight also sets a modifier on field_23718 at 0.1 per weight point.
        float raiz = monk ? mult(p, "raiz") : 0f;
        applyMod(p, class_5134.field_23718, "monk_raiz", 0.1 * raiz, class_1322.class_1323.field_6328);

        // talentos de combate do monk só rendem com arma de classe
        // (luva/bastão); os ids LEGADOS incondicionais são removidos.
        boolean armaMonk = monk && armaDeClasse(p);
        // Both talent modifiers are zero, and so removed, unless the main-hand item falls in a
        // class weapon category.
        int punho = armaMonk ? TalentEffectsHelper.getAnyClassRank(p, "iron_fist") : 0;
        int golpes = armaMonk ? TalentEffectsHelper.getAnyClassRank(p, "swift_strikes") : 0;
        applyMod(p, class_5134.field_23721, "monk_punho", 1.0 * punho, class_1322.class_1323.field_6328);
        applyMod(p, class_5134.field_23723, "monk_golpes_velozes", 0.5 * golpes, class_1322.class_1323.field_6328);
        // ids LEGADOS incondicionais: limpa pra valerem só os condicionais
        for (String legado : LEGADO_INCONDICIONAL) {
            // Legacy ids ending in "iron_fist" are removed from the field_23721 attribute, the
            // rest from field_23723.
            class_1324 a = p.method_5996(
                    legado.endsWith("iron_fist") ? class_5134.field_23721 : class_5134.field_23723);
            class_2960 lid = class_2960.method_60655("mmon", legado);
            // Removal only happens when the modifier is present, so after the first cleanup this
            // loop changes nothing.
            if (a != null && a.method_6199(lid) != null) a.method_6200(lid);
        }
    }

    /** ids de modificadores incondicionais antigos */
    private static final String[] LEGADO_INCONDICIONAL = {
        "class_talent.monk_iron_fist", "class_talent.monk_swift_strikes",
        "class2_talent.monk_iron_fist", "class2_talent.monk_swift_strikes"
    };
    /**
     * Chance per boss kill in rollDrops; the drop is then split evenly between eter and raiz.
     */
    private static final double BOSS_CHAKRA_CHANCE = 0.15;

    /** luvas e bastões contam como arma de monk pros talentos de combate. */
    public static boolean armaDeClasse(class_1309 p) {
        // Reads the main-hand stack's category from WeaponAffinity; only "glove" and "pole" count.
        String cat = WeaponAffinity.categoryOf(p.method_6047());
        return "glove".equals(cat) || "pole".equals(cat);
    }

    /**
     * Idempotent setter for one permanent modifier per id. An equal value is left alone, a changed
     * value is removed and re-added, and a zero value removes it. Repeated fastTick calls
     * therefore do not pile up modifiers.
     */
    private static void applyMod(class_1309 e, class_6880<class_1320> attr, String idPath,
                                 double value, class_1322.class_1323 op) {
        class_1324 inst = e.method_5996(attr);
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", idPath);
        class_1322 existing = inst.method_6199(id);
        // A value of exactly 0 means "no modifier", so a weight of 0 clears the effect instead of
        // storing a zero modifier.
        if (value != 0) {
            // The existing amount is compared for exact equality; going from weight 3 to 4 on
            // fluxo changes 0.15 to 0.2 and triggers a swap.
            if (existing == null || existing.comp_2449() != value) {
                if (existing != null) inst.method_6200(id);
                inst.method_26835(new class_1322(id, value, op));
            }
        } else if (existing != null) {
            inst.method_6200(id);
        }
    }

    /** modificador TEMPORÁRIO (removido pelo tick após durMs) */
    private static void tempMod(class_1309 e, class_6880<class_1320> attr, String idPath,
                                double value, class_1322.class_1323 op, long durMs) {
        // Sets a modifier that tick removes after durMs. Calling it again with the same id
        // replaces both the modifier and its expiry, so it refreshes instead of stacking.
        class_1324 inst = e.method_5996(attr);
        if (inst == null) return;
        class_2960 id = class_2960.method_60655("mmon", idPath);
        if (inst.method_6199(id) != null) inst.method_6200(id);
        inst.method_26835(new class_1322(id, value, op));
        // Drops any older pending entry for this entity and id first, so an earlier expiry cannot
        // remove the newer modifier early.
        TEMP_MODS.removeIf(tm -> tm.ent() == e && tm.id().equals(id));
        TEMP_MODS.add(new TempMod(e, attr, id, System.currentTimeMillis() + durMs));
    }

    /** tick dos temp mods + expiração de stacks/overlap/harmonia */
    public static void tick(MinecraftServer server) {
        // Prunes by wall-clock time: expired or removed entities lose their temporary modifier,
        // then the overlap, stone and harmony maps drop their expired entries.
        long now = System.currentTimeMillis();
        if (!TEMP_MODS.isEmpty()) {
            Iterator<TempMod> it = TEMP_MODS.iterator();
            while (it.hasNext()) {
                TempMod tm = it.next();
                // A removed entity's entry is cleared too, so the list does not keep references to
                // entities that are gone.
                if (tm.ent().method_31481() || now >= tm.expire()) {
                    class_1324 inst = tm.ent().method_5996(tm.attr());
                    if (inst != null && inst.method_6199(tm.id()) != null)
                        inst.method_6200(tm.id());
                    it.remove();
                }
            }
        }
        // Index 0 holds the expiry in the overlap arrays, and index 1 holds it in the stone stack
        // arrays below.
        OVERLAP.entrySet().removeIf(e -> now >= e.getValue()[0]);
        PEDRA_STACKS.entrySet().removeIf(e -> now >= e.getValue()[1]);
        HARMONY.entrySet().removeIf(e -> now >= e.getValue());
    }

    /** EFEITO DE GOLPE do canalizado (1× por ataque) — cada arte com sua graça. */
    public static String applyStrike(class_3222 p, class_1309 target, float amount) {
        // Strike effect of the channelled chakra only, whatever its weight. Returns "" when the
        // channelled slot is empty, otherwise the id that fired.
        String id = canalizado(p);
        if (id.isEmpty()) return "";
        class_3218 w = p.method_51469();
        switch (id) {
            case "fluxo" -> {
                // Lowers the target's attack speed by 35% (multiplied op) for 3 s; hitting again
                // refreshes it instead of stacking.
                tempMod(target, class_5134.field_23723, "monk_golpe_fluxo", -0.35,
                        class_1322.class_1323.field_6330, 3000);
                target.method_6092(new class_1293(class_1294.field_5909, 60, 0));
                Vfx.burst(w, target.method_23317(), target.method_23323(0.8), target.method_23321(),
                        class_2398.field_11202, 12, 0.4);
            }
            case "pedra" -> {
                long nowP = System.currentTimeMillis();
                long[] st = PEDRA_STACKS.get(p.method_5667());
                // A hit within 4 s of the last adds one stack up to 5; otherwise the count
                // restarts at 1. Hits at 0 s, 1 s and 2 s give 1, 2, 3.
                int stacks = (st != null && nowP < st[1])
                        ? (int) Math.min(PEDRA_MAX_STACKS, st[0] + 1) : 1;
                // Each hit pushes the stack expiry to 4 s after itself, which is the same window
                // used by the armour modifier below.
                PEDRA_STACKS.put(p.method_5667(), new long[]{stacks, nowP + 4000});
                // Armour is set to 2 × stacks through tempMod, replacing the previous value: 3
                // stacks give +6, not a sum of 2 + 4 + 6.
                tempMod(p, class_5134.field_23724, "monk_golpe_pedra", 2.0 * stacks,
                        class_1322.class_1323.field_6328, 4000);
                p.method_7353(class_2561.method_43470(
                        "§7🪨 Pedra ×" + stacks + " (+" + (2 * stacks) + " armadura)"), true);
                Vfx.shell(w, p, class_2398.field_11205, 8);
            }
            case "brasa" -> {
                // Sets the target on fire with the fixed value 4.0; it is not scaled by damage or
                // weight.
                target.method_5639(4.0f);
                Vfx.burst(w, target.method_23317(), target.method_23323(0.7), target.method_23321(),
                        class_2398.field_11240, 14, 0.4);
            }
            case "vento" -> {
                // Knockback strength 1.2, with the direction taken from the offset between player
                // and target on the horizontal axes.
                target.method_6005(1.2, p.method_23317() - target.method_23317(), p.method_23321() - target.method_23321());
                p.method_6092(new class_1293(class_1294.field_5904, 40, 1, true, false, false));
                Vfx.burst(w, target.method_23317(), target.method_23323(0.6), target.method_23321(),
                        class_2398.field_11204, 10, 0.5);
            }
            case "nascente" -> {
                // Heals 40% of the hit amount: a 10-damage hit heals 4.
                p.method_6025(amount * 0.4f);
                Vfx.burst(w, p.method_23317(), p.method_23323(1.0), p.method_23321(),
                        class_2398.field_11201, 4, 0.4);
            }
            case "eter" -> {
                // field_6008 on the target is zeroed just before the extra hit below.
                target.field_6008 = 0;
                // Extra magic-source damage equal to half the hit: an 8-damage hit adds 4.
                target.method_5643(w.method_48963().method_48831(), amount * 0.5f);
                Vfx.burst(w, target.method_23317(), target.method_23323(0.7), target.method_23321(),
                        class_2398.field_11249, 12, 0.4);
            }
            case "raiz" -> {
                // Two short effects at high amplifiers (5 and 128) for 25 ticks.
                target.method_6092(new class_1293(class_1294.field_5909, 25, 5));
                target.method_6092(new class_1293(class_1294.field_5913, 25, 128));
                Vfx.burst(w, target.method_23317(), target.method_23318() + 0.2, target.method_23321(),
                        class_2398.field_17741, 12, 0.4);
            }
            default -> { }
        }
        return id;
    }

    /** Sopro do canalizado — buff em TODOS os aliados perto (+debuff nos mobs) */
    public static String sopro(class_3222 p, int rank) {
        // Breath of the channelled chakra: buffs the caster and nearby party members, and debuffs
        // living mobs around the caster. Returns "" when the channelled slot is empty.
        String id = canalizado(p);
        if (id.isEmpty()) return "";
        class_3218 w = p.method_51469();
        // Power grows 15% per rank: rank 2 gives pot 1.3, so the stone breath grants 3.0 × 1.3 =
        // 3.9 armour.
        float pot = 1f + 0.15f * rank;
        long dur = 8000L;
        List<class_3222> allies = new ArrayList<>();
        allies.add(p);
        // The caster is always in the ally list; party members are only added when the party
        // helper is present and method_5858 to the caster is at most 64.
        if (PartyXpHelper.isAvailable())
            for (class_3222 m : PartyXpHelper.getNearbyPartyMembers(p))
                if (m.method_5858(p) <= 64) allies.add(m);
        // Mobs are taken from the caster's box grown by method_1014(8), keeping only those that
        // pass method_5805.
        List<class_1308> mobs = w.method_8390(class_1308.class,
                p.method_5829().method_1014(8), class_1309::method_5805);
        // Ally modifiers share fixed ids per chakra, so casting again refreshes the 8 s buff
        // instead of stacking it.
        for (class_3222 ally : allies) {
            switch (id) {
                case "fluxo" -> tempMod(ally, class_5134.field_23723, "monk_sopro_fluxo",
                        0.15 * pot, class_1322.class_1323.field_6330, dur);
                case "pedra" -> tempMod(ally, class_5134.field_23724, "monk_sopro_pedra",
                        3.0 * pot, class_1322.class_1323.field_6328, dur);
                case "brasa" -> tempMod(ally, class_5134.field_23721, "monk_sopro_brasa",
                        1.5 * pot, class_1322.class_1323.field_6328, dur);
                case "vento" -> tempMod(ally, class_5134.field_23719, "monk_sopro_vento",
                        0.12 * pot, class_1322.class_1323.field_6330, dur);
                // Nascente is an instant heal of 3 × pot with no timed modifier.
                case "nascente" -> ally.method_6025(3f * pot);
                case "eter" -> tempMod(ally, MmonAttributes.MAGIC_POWER,
                        "monk_sopro_eter", 4.0 * pot, class_1322.class_1323.field_6328, dur);
                case "raiz" -> tempMod(ally, class_5134.field_23718, "monk_sopro_raiz",
                        0.5 * pot, class_1322.class_1323.field_6328, dur);
                default -> { }
            }
            Vfx.shell(w, ally, class_2398.field_11215, 8);
        }
        // Mob debuffs scale with the same pot as the ally buffs, so mobs are hit harder as the
        // rank rises.
        for (class_1308 m : mobs) {
            switch (id) {
                case "fluxo" -> {
                    tempMod(m, class_5134.field_23723, "monk_sopro_fluxo_neg", -0.25 * pot,
                            class_1322.class_1323.field_6330, dur);
                    m.method_6092(new class_1293(class_1294.field_5909, 80, 0));
                }
                case "pedra" -> tempMod(m, class_5134.field_23724, "monk_sopro_pedra_neg", -2.0 * pot,
                        class_1322.class_1323.field_6328, dur);
                case "brasa" -> m.method_5639(2.0f);
                case "vento" -> m.method_6005(0.8, p.method_23317() - m.method_23317(), p.method_23321() - m.method_23321());
                // The magic-defence reduction lasts half the breath time: 8000 / 2 = 4000 ms.
                case "eter" -> tempMod(m, MmonAttributes.MAGIC_DEFENSE,
                        "monk_sopro_eter_neg", -4.0 * pot, class_1322.class_1323.field_6328, dur / 2);
                case "raiz" -> m.method_6092(new class_1293(class_1294.field_5909, 50, 2));
                default -> { }
            }
        }
        return id;
    }

    /** bônus dos chakras no golpe corpo a corpo: Brasa (+% dano com arma
     *  de classe) e Raiz (chance de enraizar). */
    public static float strikeDamageBonus(class_3222 attacker, class_1309 target,
                                           float amount, boolean isProjectile) {
        // Melee bonus only: projectiles, a missing server or a non-monk yield 0 and no root roll
        // happens.
        if (isProjectile || attacker.method_5682() == null || !isMonk(attacker)) return 0f;
        float bonus = 0f;
        attacker.method_6047();
        boolean armaMonk = armaDeClasse(attacker);
        if (armaMonk) {
            float brasa = mult(attacker, "brasa");
            // Adds amount × 0.06 × weight: a 10-damage hit with channelled brasa (3) adds 1.8, but
            // only with a class weapon in hand.
            if (brasa > 0) bonus += amount * BRASA_UNARMED * brasa;
        }
        float raiz = mult(attacker, "raiz");
        // Root chance is 0.06 × weight: 6% with one plain raiz, 18% when it is channelled. Unlike
        // brasa, it needs no class weapon.
        if (raiz > 0 && attacker.method_59922().method_43057() < RAIZ_PROC * raiz) {
            // A weight of 3 or more, such as the channelled slot or several copies, gives the
            // strong 1 s hold; lower weights give a 2 s, milder effect.
            if (raiz >= 3) {
                target.method_6092(new class_1293(class_1294.field_5909, 20, 5));
                target.method_6092(new class_1293(class_1294.field_5913, 20, 128));
            } else {
                target.method_6092(new class_1293(class_1294.field_5909, 40, 1));
            }
            Vfx.burst(attacker.method_51469(), target.method_23317(), target.method_23318() + 0.2, target.method_23321(),
                    class_2398.field_17741, 8, 0.3);
        }
        return bonus;
    }

    /** mobs com a tag "mmon_boss" podem dropar um chakra de Éter ou Raiz. */
    public static void rollDrops(class_1309 mob,
                                 class_3222 player, class_5819 rng) {
        // Null guard so callers can pass an unknown killer without a check.
        if (mob == null || player == null) return;
        // Only mobs whose tag set from method_5752 contains "mmon_boss" can drop.
        if (!mob.method_5752().contains("mmon_boss")) return;
        // method_43058 is compared to 0.15, so about 15% of boss kills go on to the id roll.
        if (rng.method_43058() >= BOSS_CHAKRA_CHANCE) return;
        // One coin flip picks eter or raiz.
        String id = rng.method_43056() ? "eter" : "raiz";
        class_1792 item = class_7923.field_41178
                .method_10223(class_2960.method_60655("mmon-compat", "chakra_" + id));
        // The item is spawned from the mob itself; if the id is not registered the lookup gives
        // field_8162 and nothing drops.
        if (item != class_1802.field_8162) mob.method_5775(new class_1799(item));
    }

    /**
     * Pushes the chakra resource to the client: filled count, maximum SLOTS, channel index and a
     * label. Non-monks get nothing.
     */
    public static void sync(class_3222 p) {
        if (!isMonk(p)) return;
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int equipados = 0;
        // The count includes all four slots, not only the unlocked ones.
        for (String s : slots) if (!s.isEmpty()) equipados++;
        String canal = canalizado(p);
        Chakra c = byId(canal);
        boolean harmony = HARMONY.getOrDefault(p.method_5667(), 0L) > System.currentTimeMillis();
        // Harmony takes over the label while active. Otherwise an empty or unknown channelled slot
        // shows "nada canalizado".
        String label = harmony ? "☯ HARMONIA TOTAL" : c == null ? "nada canalizado" : c.icone() + " " + c.nome().replace("Chakra ", "");
        MmonPayloads.sendClassResource(p, "chakra", equipados, SLOTS,
                st.canal.getOrDefault(p.method_5667(), 0), label, 0);
    }
}
