/*
 * Runs the Archer's two-slot quiver of special arrow items on the server. Equipping and returning
 * arrows go through the use-item callback or the public equip and unequip methods. Each path
 * checks class, combat and unlocks, edits the persisted per-player slot array in State, and then
 * calls sync to push the HUD label. On each projectile hit, onProjectileHit adds passive talent
 * bonuses and applies every equipped arrow's effect through applyArrow. socorro and miraMortal are
 * separate abilities that read the same slots or a shared in-memory deadline map.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;

import java.util.Comparator;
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
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1665;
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
import net.minecraft.class_5134;
import net.minecraft.class_7225;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * ALJAVA DO ARCHER — 2 encaixes de flechas especiais (itens).
 * O Archer monta o par fora de combate (botão direito equipa; Sneak devolve as duas);
 * as flechas montadas mudam o disparo do arco conforme o tipo. Par montado = potência
 * 0.7 por flecha; só uma = potência cheia. As de suporte alimentam o Socorro.
 *
 *  ofensivas: perfurante | explosiva | incendiária
 *  mágicas: gelo | raio (o dano salta pro mob vizinho mais próximo) | arcana (dano mágico)
 *  suporte (aliado em linha de visada): vivificante (cura) | célere (velocidade) | protetora (absorção)
 *  controle: raízes (prende) | marcadora (alvo toma +dano) | gravitacional (puxa pro impacto)
 */
public final class ArcherQuiver {
    /**
     * Everything here is static, so the class is never instantiated.
     */
    private ArcherQuiver() {}

    /**
     * id is the key stored in the slot arrays and the suffix of the registry path "flecha_" + id.
     * familia is the unlock key, and socorro compares it against "suporte". nome and tooltip are
     * shown to the player.
     */
    public record Flecha(String id, String nome, String familia, String tooltip) {}

    /**
     * byId returns the first entry whose id matches, and each id becomes its own item path, so ids
     * must stay unique. The order here is the order in which items are registered.
     */
    public static final List<Flecha> POOL = List.of(
            new Flecha("perfurante", "Flecha Perfurante", "ofensiva", "§f+dano que fura armadura"),
            new Flecha("explosiva", "Flecha Explosiva", "ofensiva", "§6estilhaço em área no impacto"),
            new Flecha("incendiaria", "Flecha Incendiária", "ofensiva", "§cincendeia o alvo"),
            new Flecha("gelo", "Flecha de Gelo", "magica", "§bcongela: slow forte"),
            new Flecha("raio", "Flecha de Raio", "magica", "§eo dano SALTA pro inimigo vizinho"),
            new Flecha("arcana", "Flecha Arcana", "magica", "§deco de dano MÁGICO"),
            new Flecha("vivificante", "Flecha Vivificante", "suporte", "§aCURA o aliado atingido (Socorro)"),
            new Flecha("celere", "Flecha Célere", "suporte", "§f+velocidade pro aliado (Socorro)"),
            new Flecha("protetora", "Flecha Protetora", "suporte", "§6absorção pro aliado (Socorro)"),
            new Flecha("raizes", "Flecha de Raízes", "controle", "§2PRENDE o alvo no chão"),
            new Flecha("marcadora", "Flecha Marcadora", "controle", "§4MARCA: alvo toma +dano de todos"),
            new Flecha("gravitacional", "Flecha Gravitacional", "controle", "§9PUXA os inimigos pro impacto"));

    /**
     * Each State slot array has exactly this many entries, and every slot loop and index check is
     * bounded by it, whatever the unlock config grants.
     */
    public static final int SLOTS = 2;
    /**
     * Worked example: with a pair equipped, a perfurante hit of 10 adds 10 × 0.25 × 0.7 = 1.75
     * instead of 2.5.
     */
    private static final float PAR_POT = 0.7f;                       // tax do par (os dois potência 0.7)
    /**
     * The counter only advances on hits where at least one arrow is equipped. With the talent, the
     * 5th, 10th, 15th and later such hits per archer use potency 1.0.
     */
    private static final int PONTA_DUPLA_N = 5;                      // 1 em cada 5 shots = par cheio
    /**
     * This multiplies arrow potency, not the base damage. A pair headshot gives 0.7 × 1.5 = 1.05,
     * and under Mira Mortal it gives 0.7 × 3 = 2.1.
     */
    private static final float HEADSHOT_MULT = 1.5f;                 // headshot (3× com Mira Mortal)
    /** Headshot forçado: o próximo acerto, até o prazo, conta como headshot. */
    private static final Map<UUID, Long> FORCE_HEADSHOT = new HashMap<>();

    /**
     * The entry is removed by the next onProjectileHit that gets past the empty-quiver return,
     * whether or not it was still in time.
     */
    public static void forceHeadshot(class_3222 p, long untilMs) {
        FORCE_HEADSHOT.put(p.method_5667(), untilMs);
    }
    /**
     * Example: at 20 blocks the bonus is 0.01 × 20 = 20% of the hit's damage.
     */
    private static final double AGUIA_PER_BLOCK = 0.01;              // +1%/bloco...
    /**
     * From 30 blocks on, the Eagle Eye bonus stays at 30%.
     */
    private static final double AGUIA_CAP = 0.30;                    // ...teto +30%
    /**
     * Each rank of impulso_da_corda adds 4% of the hit's damage, with no cap, so rank 3 gives
     * +12%.
     */
    private static final double IMPULSO_PER_RANK = 0.04;
    /** MIRA MORTAL: enquanto ativa, +dano por distância e headshot vale 3×. */
    private static final double MIRA_PER_BLOCK = 0.02;               // +2%/bloco
    /**
     * 0.02 × 25 blocks already reaches the cap, so every hit from 25 blocks or more gets +50%.
     */
    private static final double MIRA_CAP = 0.50;                     // teto +50%
    /**
     * Holds a wall-clock deadline in ms per archer, written by miraMortal. Expired entries stay in
     * the map but compare false against the current time.
     */
    private static final Map<UUID, Long> MIRA_MORTAL = new HashMap<>();

    // ---------------- ESTADO ----------------

    public static class State extends class_18 {
        private static final String DATA_NAME = "mmon_compat_aljava";
        /**
         * Each value is a two-element array in which "" means an empty slot. It is shared by
         * reference with every caller of slots(UUID).
         */
        private final Map<UUID, String[]> slots = new HashMap<>();

        /**
         * Fetched from the server through TYPE under DATA_NAME, so every call on the same server
         * returns the stored instance.
         */
        public static State get(MinecraftServer server) {
            return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
        }

        public String[] slots(UUID p) {
            // Reading a player's slots creates an empty entry, so callers always get a live,
            // mutable array and never null.
            return slots.computeIfAbsent(p, k -> new String[]{"", ""});
        }

        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            class_2487 players = new class_2487();
            for (Map.Entry<UUID, String[]> e : slots.entrySet()) {
                String[] s = e.getValue();
                if (s[0].isEmpty() && s[1].isEmpty()) continue;
                class_2487 p = new class_2487();
                p.method_10582("s0", s[0]);
                p.method_10582("s1", s[1]);
                players.method_10566(e.getKey().toString(), p);
            }
            nbt.method_10566("players", players);
            return nbt;
        }

        /**
         * Rebuilds the map from the "players" compound. A key that is not a valid UUID makes
         * UUID.fromString throw, and that entry is skipped.
         */
        public static State load(class_2487 nbt, class_7225.class_7874 lookup) {
            State st = new State();
            class_2487 players = nbt.method_10562("players");
            for (String key : players.method_10541()) {
                try {
                    class_2487 p = players.method_10562(key);
                    st.slots.put(UUID.fromString(key), new String[]{p.method_10558("s0"), p.method_10558("s1")});
                } catch (IllegalArgumentException ignored) {}
            }
            return st;
        }

        /**
         * A fresh State comes from the no-argument constructor, and saved data comes from load.
         */
        private static final class_18.class_8645<State> TYPE =
                new class_18.class_8645<>(State::new, State::load, null);
    }

    /** Shots, por Archer, acumulados pela Ponta Dupla. */
    private static final Map<UUID, Integer> SHOT_COUNT = new HashMap<>();

    // ---------------- ITEM + CALLBACKS ----------------

    public static class FlechaItem extends class_1792 {
        public final Flecha def;
        FlechaItem(class_1792.class_1793 s, Flecha def) { super(s); this.def = def; }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470(def.tooltip()));
            tooltip.add(class_2561.method_43470("§8Aljava do Archer — botão direito equipa (fora de combate; Sneak devolve as duas)"));
        }
    }

    /**
     * Registers one item per POOL entry at mmon-compat:flecha_<id> and adds it to a creative item
     * group. It then installs the use callback that equips or returns arrows.
     */
    public static void register() {
        for (Flecha f : POOL) {
            FlechaItem item = class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655("mmon-compat", "flecha_" + f.id()),
                    new FlechaItem(new class_1792.class_1793().method_7889(1), f));
            ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                    .register(e -> e.method_45421(item));
        }

        // botão direito com a flecha na mão principal: equipa no encaixe livre.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // Client side, the off hand, other items and non-server players all return
            // method_22430 with the stack unchanged. Only server-side main-hand use of a quiver
            // arrow goes on.
            if (world.method_8608() || hand != class_1268.field_5808) return class_1271.method_22430(stack);
            if (!(stack.method_7909() instanceof FlechaItem)) return class_1271.method_22430(stack);
            if (!(player instanceof class_3222 sp)) return class_1271.method_22430(stack);
            // A non-Archer gets a message and the method_22431 result, so the arrow is not
            // equipped.
            if (!isArcher(sp)) {
                sp.method_7353(class_2561.method_43470("§cSó o ARCHER monta a aljava de combinação."), true);
                return class_1271.method_22431(stack);
            }
            // troca só fora de combate. Sneak devolve as duas.
            if (CombatState.inCombat(sp.method_5667(), System.currentTimeMillis())) {
                sp.method_7353(class_2561.method_43470("§cRemontar a aljava exige CALMA — saia de combate."), true);
                return class_1271.method_22431(stack);
            }
            // Sneaking returns both arrows and reports method_22427 even when the quiver was
            // already empty.
            if (sp.method_5715()) {
                unequipAll(sp);
                return class_1271.method_22427(stack);
            }
            // Maps equip's boolean onto a success or failure result.
            return equip(sp, stack) ? class_1271.method_22427(stack) : class_1271.method_22431(stack);
        });

        MMONCompat.LOGGER.info("[MMON Archer] {} flechas especiais registradas", POOL.size());
    }

    /**
     * Returns false when the player has no server. It matches "archer" as either the first or the
     * second class.
     */
    private static boolean isArcher(class_3222 p) {
        if (p.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "archer".equals(cp.getClassId()) || "archer".equals(cp.getSecondClassId());
    }

    /** Encaixes liberados pelo quadro de desbloqueios (flecha_slots). Cap = SLOTS. */
    public static int slotCount(class_3222 p) {
        return Math.min(SLOTS, ClassUnlocksConfig.count(p, "flecha_slots", SLOTS));
    }

    /** Gate do CONTEÚDO: família E flecha específica no quadro de desbloqueios. */
    private static boolean flechaAllowed(class_3222 p, Flecha f) {
        return ClassUnlocksConfig.check(p, "flecha_familia",
                        f.familia(), "Flechas " + f.familia() + "s")
                && ClassUnlocksConfig.check(p, "flecha",
                        f.id(), f.nome());
    }

    /**
     * The caller must already know the stack holds a FlechaItem, because of the cast below.
     * Duplicates are searched in both slots, including locked ones. A free slot is the lowest
     * empty index that is below the unlocked count. Example: with n = 1 and slots ["gelo", ""],
     * free stays -1 and the message is sent.
     */
    private static boolean equip(class_3222 p, class_1799 stack) {
        String id = ((FlechaItem) stack.method_7909()).def.id();
        if (!flechaAllowed(p, byId(id))) return false;
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int free = -1;
        int n = slotCount(p);
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i].equals(id)) {                // o par é de tipos DISTINTOS
                p.method_7353(class_2561.method_43470("§cEssa flecha JÁ está na aljava — o par é de flechas distintas."), true);
                return false;
            }
            // Only slots below the unlocked count n can receive an arrow.
            if (i < n && slots[i].isEmpty() && free < 0) free = i;
        }
        if (free < 0) {
            // A negative result means there is no further level, so the message shows the sneak
            // hint instead.
            int prox = ClassUnlocksConfig.nextCountLevel(p,
                    "flecha_slots", n);
            p.method_7353(class_2561.method_43470("§cA aljava tem só " + n + " encaixe(s)"
                    + (prox >= 0 ? " — o próximo libera no nível " + prox + "." : " (Sneak+uso devolve o par).")), true);
            return false;
        }
        // The slot is written and the state flagged before one arrow is taken from the held stack.
        slots[free] = id;
        st.method_80();
        stack.method_7934(1);
        Flecha f = byId(id);
        p.method_7353(class_2561.method_43470("§6🏹 §f" + f.nome() + "§7 encaixada (" + f.familia() + ")."), true);
        Vfx.som(p.method_51469(), p, class_3417.field_14626.comp_349(), 0.9f, 1.2f);
        // The HUD is refreshed only after a successful change.
        sync(p);
        return true;
    }

    /**
     * Each filled slot is cleared and counted. An id that no longer maps to a registered item
     * returns nothing but is still cleared. The HUD is synced only if at least one slot was
     * cleared.
     */
    private static void unequipAll(class_3222 p) {
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int devolvidas = 0;
        for (int i = 0; i < SLOTS; i++) {
            if (!slots[i].isEmpty()) {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "flecha_" + slots[i]));
                // A new single-arrow stack is given to the player's inventory.
                if (item != class_1802.field_8162) p.method_31548().method_7398(new class_1799(item));
                slots[i] = "";
                devolvidas++;
            }
        }
        st.method_80();
        p.method_7353(class_2561.method_43470(devolvidas > 0 ? "§7🏹 " + devolvidas + " flecha(s) devolvidas ao inventário." : "§7A aljava já está vazia."), true);
        if (devolvidas > 0) sync(p);
    }

    /** Encaixa uma flecha no encaixe livre e atualiza o HUD. */
    public static boolean equipStack(class_3222 p, class_1799 stack) {
        // Applies the same Archer and combat gates as the use callback. A non-Archer or a
        // non-quiver stack gets false with no message.
        if (!isArcher(p) || !(stack.method_7909() instanceof FlechaItem)) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar a aljava exige calma — saia de combate."), true);
            return false;
        }
        return equip(p, stack);
    }

    /** Devolve o encaixe idx ao inventário. */
    public static void unequipSlot(class_3222 p, int idx) {
        // Invalid indexes and non-Archers return silently. No unlock check is done, so any filled
        // slot below SLOTS can be emptied.
        if (!isArcher(p) || idx < 0 || idx >= SLOTS) return;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar a aljava exige calma — saia de combate."), true);
            return;
        }
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        // An empty slot has nothing to return, and no sync happens.
        if (slots[idx].isEmpty()) return;
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "flecha_" + slots[idx]));
        if (item != class_1802.field_8162) p.method_31548().method_7398(new class_1799(item));
        slots[idx] = "";
        st.method_80();
        sync(p);
    }

    /** Encaixe POR POSIÇÃO: a flecha troca com o que estiver lá (a antiga vai pro
     *  inventário). Encaixe ainda não liberado = negado com o nível do próximo. */
    public static boolean equipStackAt(class_3222 p,
                                        class_1799 stack, int idx) {
        // The gates run in this order: class and item, index range, combat, slot unlocked, arrow
        // unlocked, and duplicates.
        if (!isArcher(p) || !(stack.method_7909() instanceof FlechaItem fi)) return false;
        if (idx < 0 || idx >= SLOTS) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(class_2561.method_43470("§cTrocar a aljava exige calma — saia de combate."), true);
            return false;
        }
        String id = fi.def.id();
        // Locked slot example: with 1 unlocked slot and idx 1, the denial names "Encaixe 2" and
        // the level returned for count 1.
        if (idx >= slotCount(p)) {
            ClassUnlocksConfig.deny(p,
                    ClassUnlocksConfig.nextCountLevel(p, "flecha_slots", idx),
                    "Encaixe " + (idx + 1));
            return false;
        }
        if (!flechaAllowed(p, fi.def)) return false;
        State st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        for (int i = 0; i < SLOTS; i++) {
            // The target slot is excluded from the duplicate check, so placing an arrow onto its
            // own slot returns the old copy and uses the new one.
            if (i != idx && slots[i].equals(id)) {         // par de tipos DISTINTOS
                p.method_7353(class_2561.method_43470("§cEssa flecha JÁ está na aljava — o par é de flechas distintas."), true);
                return false;
            }
        }
        // The previous arrow goes back to the inventory before the slot is overwritten.
        if (!slots[idx].isEmpty()) {    // a antiga volta pro inventário
            class_1792 old = class_7923.field_41178.method_10223(class_2960.method_60655("mmon-compat", "flecha_" + slots[idx]));
            if (old != class_1802.field_8162) p.method_31548().method_7398(new class_1799(old));
        }
        slots[idx] = id;
        st.method_80();
        stack.method_7934(1);
        p.method_7353(class_2561.method_43470("§6🏹 §f" + fi.def.nome() + "§7 no encaixe " + (idx + 1) + "."), true);
        sync(p);
        return true;
    }

    /** ids dos 2 encaixes ("" se vazio). */
    public static String[] slotItemIds(class_3222 p) {
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++)
            out[i] = slots[i].isEmpty() ? "" : "mmon-compat:flecha_" + slots[i];
        return out;
    }

    /** Descrição do efeito do tipo de flecha de um itemstack ("" se não for flecha da aljava). */
    public static String describeStack(class_1799 s) {
        return s.method_7909() instanceof FlechaItem fi ? fi.def.tooltip() : "";
    }

    public static boolean isFlechaItem(class_1799 s) {
        return s.method_7909() instanceof FlechaItem;
    }

    /** Tooltips dos dois encaixes ("" se vazio). */
    public static String[] slotDescs(class_3222 p) {
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            Flecha c = slots[i].isEmpty() ? null : byId(slots[i]);
            out[i] = c == null ? "" : c.tooltip();
        }
        return out;
    }

    /** Cada encaixe como "nome (família)" ou "" se vazio. */
    public static String[] slotLabels(class_3222 p) {
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            Flecha f = slots[i].isEmpty() ? null : byId(slots[i]);
            out[i] = f == null ? "" : f.nome().replace("Flecha ", "") + " §7(" + f.familia() + ")";
        }
        return out;
    }

    /**
     * Does a linear scan of POOL and returns null for "" or any unknown id, so callers test for
     * null.
     */
    public static Flecha byId(String id) {
        for (Flecha f : POOL) if (f.id().equals(id)) return f;
        return null;
    }

    // ---------------- DISPARO ----------------

    /** Retorna o dano BÔNUS do tiro (passivas + flechas da aljava); 0 se não for Archer. */
    public static float onProjectileHit(class_3222 archer,
                                        class_1309 victim, float amount,
                                        class_1297 projectile) {
        if (archer.method_5682() == null || !isArcher(archer)) return 0f;
        long now = System.currentTimeMillis();
        boolean mira = MIRA_MORTAL.getOrDefault(archer.method_5667(), 0L) > now;
        // — PASSIVAS (valem MESMO sem flecha da aljava equipada) —
        float bonus = 0f;
        // Distance in blocks, as the per-block constants expect.
        double dist = archer.method_5739(victim);
        // Olho de Águia: mais longe, mais dano.
        if (TalentEffectsHelper.getAnyClassRank(archer, "olho_de_aguia") > 0)
            bonus += amount * (float) Math.min(AGUIA_CAP, AGUIA_PER_BLOCK * dist);
        // MIRA MORTAL: bônus por distância enquanto ativa.
        if (mira) bonus += amount * (float) Math.min(MIRA_CAP, MIRA_PER_BLOCK * dist);
        // Impulso da Corda: +dano por rank.
        int impulso = TalentEffectsHelper.getAnyClassRank(archer, "impulso_da_corda");
        if (impulso > 0) bonus += amount * (float) (IMPULSO_PER_RANK * impulso);
        String[] slots = State.get(archer.method_5682()).slots(archer.method_5667());
        // Counts the filled slots, which is 0, 1 or 2.
        int equipadas = (slots[0].isEmpty() ? 0 : 1) + (slots[1].isEmpty() ? 0 : 1);
        if (equipadas == 0) return bonus;                     // arco puro: as passivas já valeram
        float pot = equipadas == 2 ? PAR_POT : 1.0f;          // par montado: potência reduzida
        // Ponta Dupla (1 em cada 5 shots): o shot sai com potência cheia.
        int shots = SHOT_COUNT.merge(archer.method_5667(), 1, Integer::sum);
        boolean cheia = TalentEffectsHelper.getAnyClassRank(archer, "ponta_dupla") > 0
                && shots % PONTA_DUPLA_N == 0;
        if (cheia) pot = 1.0f;
        // o HEADSHOT multiplica a potência de todas as flechas da aljava.
        // Headshot = projétil na altura dos olhos do alvo, ou headshot forçado ainda no prazo.
        Long forced = FORCE_HEADSHOT.remove(archer.method_5667());
        // A hit counts as a headshot when the projectile is a class_1665 whose method_23318 value
        // is no more than 0.35 below the victim's method_23320 value. A forced headshot that is
        // still in time also counts.
        boolean headshot = (projectile instanceof class_1665 ppe
                && ppe.method_23318() >= victim.method_23320() - 0.35)
                || (forced != null && forced > now);
        // Example: a pair headshot without Mira gives 0.7 × 1.5 = 1.05. Fletcheiro rank 2 then
        // multiplies by 1.10, giving 1.155.
        if (headshot) pot *= (mira ? 3.0f : HEADSHOT_MULT);   // com a MIRA: 3×
        // Fletcheiro: +5% de potência por rank
        pot *= 1.0f + 0.05f * TalentEffectsHelper
                .getAnyClassRank(archer, "fletcheiro");

        // Particles and the headshot message appear only on a headshot. The ponta dupla note shows
        // only on headshots too.
        class_3218 w = archer.method_51469();
        if (headshot) {
            Vfx.burst(w, victim.method_23317(),
                    victim.method_23320(), victim.method_23321(),
                    class_2398.field_11205, 12, 0.3);
            archer.method_7353(class_2561.method_43470("§6🎯 Headshot!"
                    + (cheia ? " §e(ponta dupla!)" : "")), true);
        }
        // Slot 0 is applied before slot 1, and each adds 0 to the bonus.
        for (String id : slots) {
            if (id.isEmpty()) continue;
            bonus += applyArrow(archer, victim, id, amount, pot, w);
        }
        return bonus;
    }

    /**
     * Switches on the stored id. The support arrows and any unknown id fall to the default case
     * and do nothing on a hit.
     */
    private static float applyArrow(class_3222 archer,
                                    class_1309 victim, String id,
                                    float amount, float pot, class_3218 w) {
        switch (id) {
            case "perfurante" -> {                            // fura armadura: +25% como dano mágico
                // The field is zeroed so the extra damage call just after the arrow's own hit is
                // applied. Example: amount 8 at potency 1.0 adds 2.
                victim.field_6008 = 0;
                victim.method_5643(w.method_48963().method_48831(), amount * 0.25f * pot);
            }
            case "explosiva" -> {                             // estilhaço em área (só mobs)
                // Checks every living class_1308 within a box grown 2.5 blocks around the victim,
                // except the victim itself. Each takes 35% of amount times potency.
                for (class_1308 m : w.method_8390(
                        class_1308.class, victim.method_5829().method_1014(2.5),
                        class_1309::method_5805)) {
                    if (m == victim) continue;
                    m.method_5643(w.method_48963().method_48831(), amount * 0.35f * pot);
                }
                Vfx.burst(w, victim.method_23317(), victim.method_23323(0.6), victim.method_23321(),
                        class_2398.field_11236, 3, 0.5);
            }
            // Example: potency 0.7 gives round(2.8) = 3, never below 2. Potency 1.5 gives 6.
            case "incendiaria" -> victim.method_5639(Math.max(2, Math.round(4f * pot)));
            // The duration is 60 × potency ticks at amplifier 1. A pair gives round(42) = 42
            // ticks.
            case "gelo" -> victim.method_6092(new class_1293(
                    class_1294.field_5909, Math.round(60f * pot), 1));
            case "raio" -> {                                  // SALTO: o dano pula pro mob vivo mais próximo
                // Only one target is chosen: the living class_1308 nearest to the victim by
                // squared distance inside a box grown 4 blocks. When there is none, nothing
                // happens.
                class_1308 salto = w.method_8390(class_1308.class,
                                victim.method_5829().method_1014(4.0),
                                m -> m.method_5805() && m != victim).stream()
                        .min(Comparator.comparingDouble(m -> m.method_5858(victim))).orElse(null);
                if (salto != null) {
                    salto.method_5643(w.method_48963().method_48831(), amount * 0.4f * pot);
                    Vfx.beam(w, victim.method_19538().method_1031(0, 1, 0),
                            salto.method_19538().method_1031(0, 1, 0),
                            class_2398.field_29644, 10);
                }
            }
            case "arcana" -> {                                // MÁGICO: ignora armadura
                victim.field_6008 = 0;
                victim.method_5643(w.method_48963().method_48831(), amount * 0.3f * pot);
                Vfx.burst(w, victim.method_23317(), victim.method_23323(0.7), victim.method_23321(),
                        class_2398.field_11249, 8, 0.3);
            }
            case "raizes" -> {                                // PRENDE: slowness total + sem pulo
                // Example at potency 0.7: 14 ticks at amplifier 5. The timed modifier then lasts
                // 14 × 50 = 700 ms, the same span as those ticks at 50 ms each.
                victim.method_6092(new class_1293(
                        class_1294.field_5909, Math.round(20f * pot), 5));
                PaladinBlessings.timedMod(victim, class_5134.field_23728, "raizes", -1.0,
                        Math.round(20f * pot) * 50L, class_1322.class_1323.field_6331);
                Vfx.burst(w, victim.method_23317(), victim.method_23318() + 0.2, victim.method_23321(),
                        class_2398.field_17741, 10, 0.3);
            }
            // At potency 1.0 this marks +0.15 for 100. A pair gives round(70) = 70 with a strength
            // of 0.105.
            case "marcadora" -> MarkManager.mark(victim, 0.15f * pot, Math.round(100f * pot));
            case "gravitacional" -> {                         // MAGNET: puxa mobs de 4 blocos pro alvo
                for (class_1308 m : w.method_8390(class_1308.class,
                        victim.method_5829().method_1014(4.0), m -> m.method_5805() && m != victim)) {
                    // dir points from the mob toward the victim. Passing its negated horizontal
                    // parts to method_6005 with strength 0.6 × potency gives the pull toward the
                    // impact.
                    class_243 dir = victim.method_19538().method_1020(m.method_19538());
                    m.method_6005(0.6 * pot, -dir.field_1352, -dir.field_1350);
                }
                Vfx.ring(w, victim.method_23317(), victim.method_23323(0.5), victim.method_23321(), 4.0,
                        class_2398.field_11214, 20);
            }
            default -> {}
        }
        return 0f;     // os efeitos aplicam o próprio dano; nada soma ao bônus
    }

    /** Socorro: alvo = aliado em linha de visada (dot >0.6, ≤24 blocos).
     *  Sem aliado → o próprio arqueiro. Exige flecha de suporte na aljava. */
    public static boolean socorro(class_3222 archer, int rank) {
        String[] slots = State.get(archer.method_5682()).slots(archer.method_5667());
        boolean temSuporte = false;
        for (String id : slots) {
            Flecha f = byId(id);
            if (f != null && "suporte".equals(f.familia())) temSuporte = true;
        }
        if (!temSuporte) {
            archer.method_7353(class_2561.method_43470("§cNenhuma flecha de SUPORTE na aljava (vivificante/célere/protetora)."), true);
            return false;
        }
        class_3222 aliado = null;
        double bestDot = 0.6;
        for (class_3222 q : archer.method_51469().method_18456()) {
            // The distance is compared as a square: 24 × 24 = 576.
            if (q == archer || q.method_5858(archer) > 24 * 24) continue;
            class_243 to = q.method_19538().method_1020(archer.method_19538()).method_1029();
            double dot = to.method_1026(archer.method_5828(1f));
            if (dot > bestDot) { bestDot = dot; aliado = q; }
        }
        if (aliado == null) aliado = archer;                  // sem aliado mirado: si mesmo
        // Example: rank 2 gives potency 1.3.
        float pot = 1.0f + 0.15f * rank;
        class_3218 w = archer.method_51469();
        for (String id : slots) switch (id) {
            // At rank 2 this heals 4 × 1.3 = 5.2.
            case "vivificante" -> aliado.method_6025(4.0f * pot);
            // At rank 2 this lasts round(156) = 156 ticks at amplifier 0.
            case "celere" -> aliado.method_6092(new class_1293(
                    class_1294.field_5904, Math.round(120f * pot), 0, true, false, true));
            // Absorption is added to what the ally already has, with the total capped at 12. The
            // setter clamps to the max absorption, which the absorption effect at amplifier 2
            // raises to 12; -1 = endless, the effect ends itself once the absorption is spent.
            case "protetora" -> {
                // Example: an ally with 10 absorption at rank 0 gets min(12, 13) = 12.
                float abs = Math.min(12f, aliado.method_6067() + 3f * pot);
                aliado.method_6092(new class_1293(
                        class_1294.field_5898, -1, 2, true, false, true));
                aliado.method_6073(abs);
            }
            default -> {}
        }
        // The beam runs from the archer's method_33571 position to 1.2 above the target's
        // position, and the confirmation names the target.
        Vfx.beam(w, archer.method_33571(),
                aliado.method_19538().method_1031(0, 1.2, 0), class_2398.field_11211, 14);
        Vfx.som(w, archer, class_3417.field_14600, 1f, 1.5f);
        archer.method_7353(class_2561.method_43470("§a🏹 Socorro em "
                + (aliado == archer ? "você mesmo" : aliado.method_5477().getString()) + "!"), true);
        return true;
    }

    /** MIRA MORTAL: ativa por 8s + 1s/rank (bônus por distância e headshot 3×). */
    public static void miraMortal(class_3222 archer, int rank) {
        // Example: rank 3 lasts 8000 + 3000 = 11000 ms from now. A new call replaces the older
        // deadline.
        MIRA_MORTAL.put(archer.method_5667(), System.currentTimeMillis() + 8000L + rank * 1000L);
        // The HUD label shows [MIRA] according to the deadline checked at each sync.
        sync(archer);
    }

    public static void sync(class_3222 p) {
        // Non-Archers get no payload at all.
        if (!isArcher(p)) return;
        String[] slots = State.get(p.method_5682()).slots(p.method_5667());
        int equipadas = 0; StringBuilder par = new StringBuilder();
        for (String s : slots) {
            if (s.isEmpty()) continue;
            equipadas++;
            Flecha f = byId(s);
            if (par.length() > 0) par.append(" §7+ §f");
            // Display names drop "Flecha " and "de ", so a pair of gelo and raio shows "Gelo §7+
            // §fRaio". An unknown id is shown raw.
            par.append(f == null ? s : f.nome().replace("Flecha ", "").replace("de ", ""));
        }
        boolean mira = MIRA_MORTAL.getOrDefault(p.method_5667(), 0L) > System.currentTimeMillis();
        String label = (par.length() == 0 ? "aljava vazia" : par.toString()) + (mira ? " §6[MIRA]" : "");
        // Sends the filled count, the slot total and the label under the "aljava" resource. The
        // remaining numeric fields are sent as 0.
        MmonPayloads.sendClassResource(p, "aljava",
                equipadas, SLOTS, 0, label, 0);
    }
}
