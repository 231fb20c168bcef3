/*
 * Keeps a server-side catalog of per-class selectable options and lets players switch between
 * them. There are two kinds: cyclable mechanics with named options, and item-slot mechanics that
 * equip inventory items, both built by registerAll. Each player's preferred cycling order per
 * mechanic is stored in the State save data, filtered against ClassUnlocksConfig locks by order,
 * and walked by next/prev when cycle runs. sync writes the player's mechanics, the option texts
 * from OPTION_DESCS, saved orders, current values and matching inventory items into one packet.
 * handleSet reads client requests, applies them only to mechanics of the player's own classes, and
 * then resyncs. Both catalogs start empty, so registerAll must run before cycle, sync or handleSet
 * can find anything.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Mecânicas de classe: catálogo das mecânicas cicláveis e de equipamento,
 * ordem de ciclagem salva por jogador e sincronização servidor→cliente.
 */
public final class ClassLoadout {

    private ClassLoadout() {}

    /** Mecânica ciclável: opções, getter/setter do valor atual e linhas de estado opcionais. */
    public record Mechanic(
            String key, String classId, String title, String desc,
            String[] options,
            ToIntFunction<class_3222> current,
            BiConsumer<class_3222, Integer> set,
            /** Linhas de estado (opcional) enviadas junto da mecânica. */
            Function<class_3222, List<String>> info,
            /** (opcional) OPÇÕES dinâmicas por jogador. */
            Function<class_3222, String[]> dynOptions) {
        /** Construtor sem dynOptions (opções fixas). */
        public Mechanic(String key, String classId, String title, String desc,
                        String[] options,
                        ToIntFunction<class_3222> current, BiConsumer<class_3222, Integer> set,
                        Function<class_3222, List<String>> info) {
            // Delegates with dynOptions null, so opts returns the fixed options array for every
            // player.
            this(key, classId, title, desc, options, current, set, info, null);
        }
        /** Opções VIGENTES pra este jogador (dinâmicas se houver, senão fixas). */
        public String[] opts(class_3222 p) { return dynOptions != null ? dynOptions.apply(p) : options; }
    }

    /**
     * Catalog order matters: cycle uses the first entry that matches one of the player's classes,
     * and sync sends entries in this order. Example: a druida player's cycle key changes
     * "druida.estacao", never "druida.forma", because the season entry is added first.
     */
    private static final List<Mechanic> MECHANICS = new ArrayList<>();

    /**
     * Rebuilds both catalogs from scratch. Clearing first means a second call replaces the entries
     * instead of appending duplicates that sync would send twice and byKey would shadow.
     */
    public static void registerAll() {
        MECHANICS.clear();
        // WARRIOR — finisher do Grito de Guerra
        MECHANICS.add(new Mechanic("warrior.finisher", "warrior", "Finisher do Grito de Guerra",
                "Efeito do combo que termina em Grito de Guerra (a ativa Ciclar Mecânica troca entre as ☑; Sneak = sentido inverso).",
                WarriorChain.FINISHER_MODES, WarriorChain::mode, WarriorChain::setMode, WarriorChain::comboInfo));
        // BERSERKER — postura de Fúria
        MECHANICS.add(new Mechanic("berserker.postura", "berserker", "Postura de Fúria",
                "Postura que drena Fúria pra ficar de pé (Ciclar Mecânica troca; Sneak = inverso).",
                BerserkerFury.POSTURAS, BerserkerFury::postura, BerserkerFury::setPostura, null));
        // GIANT — limite de PESO
        MECHANICS.add(new Mechanic("giant.limite", "giant", "Limite de Peso",
                "Até onde o PESO pode subir (Ciclar Mecânica troca; Sneak = inverso).",
                GiantWeight.LIMITES, GiantWeight::limite, GiantWeight::setLimite, null));
        // BUTCHER — corte do golpe básico
        MECHANICS.add(new Mechanic("butcher.corte", "butcher", "Corte",
                "Qual PARTE o golpe básico corta (Ciclar Mecânica troca; Sneak = inverso).",
                ButcherCuts.CORTES, ButcherCuts::corte, ButcherCuts::setCorte, null));
        // REAPER — destino da Colheita
        MECHANICS.add(new Mechanic("reaper.destino", "reaper", "Destino da Colheita",
                "O que Colher (3 colheitas) dispara (Ciclar Mecânica troca; Sneak = inverso).",
                ReaperMarks.DESTINOS, ReaperMarks::destino, ReaperMarks::setDestino, null));
        // KEEPER — Posto da Sentinela
        MECHANICS.add(new Mechanic("keeper.posto", "keeper", "Posto da Sentinela",
                "O que o seu cone de visão aplica em aliados / inimigos (Ciclar Mecânica troca; Sneak = inverso).",
                KeeperSentinel.POSTOS, KeeperSentinel::posto, KeeperSentinel::setPosto, null));
        // MARCHER — Passo da Marcha
        MECHANICS.add(new Mechanic("marcher.passo", "marcher", "Passo da Marcha",
                "O que a tropa em marcha recebe (Ciclar Mecânica troca; Sneak = inverso).",
                MarcherCadence.PASSOS, MarcherCadence::passo, MarcherCadence::setPasso, null));
        // PACIFIER — Modo de Serenidade
        MECHANICS.add(new Mechanic("pacifier.modo", "pacifier", "Modo de Serenidade",
                "O que Acalmar aplica nos inimigos (Ciclar Mecânica troca; Sneak = inverso).",
                PacifierSerenity.MODOS, PacifierSerenity::modo, PacifierSerenity::setModo, null));
        // DRUIDA — Estação
        MECHANICS.add(new Mechanic("druida.estacao", "druida", "Estação",
                "A estação do seu kit (Ciclar Mecânica troca; Sneak = inverso).",
                DruidSeasons.ESTACOES, DruidSeasons::estacao, DruidSeasons::setEstacao, null));
        // DRUIDA — Forma Animal
        MECHANICS.add(new Mechanic("druida.forma", "druida", "Forma Animal",
                "O bicho que a ativa Forma Animal vira (Sneak+Forma Animal cicla).",
                DruidSeasons.FORMAS, DruidSeasons::forma, DruidSeasons::setForma, null));
        // FAIRY — Encanto do Pó
        MECHANICS.add(new Mechanic("fairy.encanto", "fairy", "Encanto do Pó",
                "O que o pó de fada aplica (Ciclar Mecânica troca; Sneak = inverso).",
                FairyDust.ENCANTOS, FairyDust::encanto, FairyDust::setEncanto, null));
        // COMMANDER — Ordem
        MECHANICS.add(new Mechanic("commander.ordem", "commander", "Ordem",
                "A ordem em vigor pra aliados e pets a 10 blocos (Ciclar Mecânica troca; Sneak = inverso).",
                CommanderOrders.ORDENS, CommanderOrders::ordem, CommanderOrders::setOrdem, null));
        // TANK — Tipo de Bênção/Maldição
        MECHANICS.add(new Mechanic("tank.tipo", "tank", "Tipo de Bênção/Maldição",
                "O que a liberação das cargas do escudo aplica (Ciclar Mecânica troca; Sneak = inverso).",
                PaladinBlessings.TIPOS, PaladinBlessings::tipo, PaladinBlessings::setTipo, null));
        // TANK — Modo da Liberação (Bênção nos aliados ↔ Maldição invertida nos inimigos)
        MECHANICS.add(new Mechanic("tank.modo", "tank", "Modo",
                "Bênção nos aliados ou MALDIÇÃO invertida nos inimigos (Sneak+Julgamento alterna).",
                PaladinBlessings.MODOS, PaladinBlessings::modo, PaladinBlessings::setModo, null));
        // ASSASSIN — Efeito de Abertura do backstab
        MECHANICS.add(new Mechanic("assassin.abertura", "assassin", "Efeito de Abertura (backstab)",
                "O que o 1º golpe pelas costas aplica em cada mob.",
                AssassinShadows.ABERTURAS, AssassinShadows::mode, AssassinShadows::setMode, null));
        // WARLOCK — Destino das Almas
        MECHANICS.add(new Mechanic("warlock.destino", "warlock", "Destino das Almas",
                "Pra onde a liberação das almas vai (Ciclar Mecânica troca; Sneak = inverso).",
                WarlockSouls.DESTINOS, WarlockSouls::destino, WarlockSouls::setDestino, null));
        // HEALER — Modo (Cura ↔ Dano)
        MECHANICS.add(new Mechanic("healer.modo", "healer", "Modo (Cura ↔ Dano)",
                "Modo Dano: cura mirada em inimigo vira dano mágico (+retorno) e cada cura em aliado pulsa dano nos inimigos perto dele (Ciclar Mecânica alterna).",
                HealerAuras.MODOS, HealerAuras::modo, HealerAuras::setModo, null));
        // HEALER — Aura Consagrada
        MECHANICS.add(new Mechanic("healer.aura", "healer", "Aura Consagrada",
                "Aura que pulsa a cada cura no alvo curado (Sneak+Cura Relâmpago alterna).",
                HealerAuras.AURAS, HealerAuras::aura, HealerAuras::setAura, null));
        // BARDO — efeito Bis ao SAIR da aura.
        MECHANICS.add(new Mechanic("bardo.bis", "bardo", "Bis",
                "Efeito residual na saída da aura.",
                BardPerformance.BIS, BardPerformance::bis, BardPerformance::setBis, null));
        // Item mechanics are rebuilt the same way. ITEM_MECHANICS is declared further down but is
        // initialized when the class loads, before this method can run.
        ITEM_MECHANICS.clear();
        // Monk is the only item mechanic here with a live mode: its current/setCurrent map to
        // chakra channeling. The others below pass a constant -1 and a no-op setter, so the
        // set-value request in handleSet changes nothing for them.
        ITEM_MECHANICS.add(new ItemMechanic("monk.chakras", "monk", "Chakras",
                "4 slots de chakra (itens do inventário). ★ = CANALIZADO (×3); Sneak+Palma do Eco alterna a canalização. Equipar só fora de combate.",
                MonkChakras::slotLabels, MonkChakras::canal, MonkChakras::setCanal, MonkChakras::equipStack,
                MonkChakras::unequipSlot, MonkChakras::isChakraItem, MonkChakras::slotDescs, MonkChakras::slotItemIds,
                MonkChakras::describeStack, MonkChakras::equipStackAt));
        // The constant -1 is what sync writes as this mechanic's effective mode, meaning no mode
        // is active.
        ITEM_MECHANICS.add(new ItemMechanic("archer.aljava", "archer", "Aljava",
                "2 flechas especiais (distintas) — o tiro é a SOMA do par a 70%. Fora de combate.",
                ArcherQuiver::slotLabels, p -> -1, (p, i) -> {}, ArcherQuiver::equipStack, ArcherQuiver::unequipSlot,
                ArcherQuiver::isFlechaItem, ArcherQuiver::slotDescs, ArcherQuiver::slotItemIds,
                ArcherQuiver::describeStack, ArcherQuiver::equipStackAt));
        ITEM_MECHANICS.add(new ItemMechanic("ninja.selos", "ninja", "Selos de Pergaminho",
                "2 slots de selo (itens craftáveis) que MODIFICAM o Shunpo: Fumaça / Sombra / Relâmpago / Vento. Equipar só fora de combate.",
                NinjaSeals::slotLabels, p -> -1, (p, i) -> {}, NinjaSeals::equipStack, NinjaSeals::unequipSlot,
                NinjaSeals::isSeloItem, NinjaSeals::slotDescs, NinjaSeals::slotItemIds, NinjaSeals::describeStack,
                NinjaSeals::equipStackAt));
        ITEM_MECHANICS.add(new ItemMechanic("artificer.modulos", "artificer", "Módulos",
                "2 slots de módulo (itens craftáveis): Torreta / Mina / Gancho / Escudo. Implantar usa o slot 1 (Sneak = slot 2). Equipar só fora de combate.",
                ArtificerModules::slotLabels, p -> -1, (p, i) -> {}, ArtificerModules::equipStack,
                ArtificerModules::unequipSlot, ArtificerModules::isModuloItem, ArtificerModules::slotDescs,
                ArtificerModules::slotItemIds, ArtificerModules::describeStack, ArtificerModules::equipStackAt));
        ITEM_MECHANICS.add(new ItemMechanic("mage.grimorio", "mage", "Grimório de Escola",
                "1 grimório equipado define a escola (Elemental / Tempo / Cristais) e transforma suas magias. Fora de combate (Erudição libera 1 troca em combate, pelo item).",
                MageGrimoires::slotLabels, p -> -1, (p, i) -> {}, MageGrimoires::equipStack, MageGrimoires::unequipSlot,
                MageGrimoires::isGrimorioItem, MageGrimoires::slotDescs, MageGrimoires::slotItemIds,
                MageGrimoires::describeStack, MageGrimoires::equipStackAt));
    }

    /** Cicla a mecânica principal da classe (tecla "Ciclar Mecânica"). Retorna
     *  o aviso (pra mostrar) ou null se a classe não tem mecânica. */
    public static String cycle(class_3222 p, boolean reverse) {
        // Collects every catalog mechanic whose classId is the player's first or second class,
        // keeping catalog order.
        List<Mechanic> mine = new ArrayList<>();
        for (Mechanic m : MECHANICS) if (hasClass(p, m.classId())) mine.add(m);
        // Monge: o "Ciclar Mecânica" cicla a canalização dos chakras.
        if (hasClass(p, "monk")) {
            String id = MonkChakras.cycleCanal(p);
            // A null from cycleCanal ends the call with no message, the same result as a class
            // without any mechanic.
            if (id == null) return null;
            MonkChakras.Chakra c = MonkChakras.byId(id);
            // Falls back to the raw id when byId does not know it, so the message still names
            // something.
            return "☯ canalizando " + (c == null ? id : c.nome());
        }
        if (mine.isEmpty()) return null;
        // Only the first match is cycled here. Later mechanics of the same classes can still be
        // changed through the set-value request in handleSet.
        Mechanic m = mine.get(0);
        String[] opts = m.opts(p);
        int cur = m.current().applyAsInt(p);
        // Example with 4 options, saved order [2,0,3] and current 0: next gives 3 and prev gives
        // 2. Because order only yields indices below opts.length, opts[nx] stays in range.
        int nx = reverse ? prev(p, m.key(), cur, opts.length) : next(p, m.key(), cur, opts.length);
        // The setter receives an index taken from order's filtered list, so no separate lock check
        // is made here.
        m.set().accept(p, nx);
        // The "(⟲)" suffix marks reverse cycling in the returned message.
        return m.title() + ": " + opts[nx] + (reverse ? " §7(⟲)" : "");
    }

    /** A classe {@code classId} tem alguma mecânica ciclável (registrada ou o "monk"/☯)?
     *  Por classeId, sem olhar o jogador. */
    public static boolean classeTemCiclavel(String classId) {
        // Null or empty ids have no mechanic.
        if (classId == null || classId.isEmpty()) return false;
        // Monk answers true without a catalog entry because its cycling goes through MonkChakras
        // instead of MECHANICS, mirroring the special case in cycle.
        if ("monk".equals(classId)) return true; // canalizar chakra é ciclável.
        for (Mechanic m : MECHANICS) if (classId.equals(m.classId())) return true;
        return false;
    }

    /**
     * Player-based counterpart of classeTemCiclavel. It is true for a monk, or when either of the
     * player's classes owns a catalog mechanic, matching the cases cycle handles.
     */
    public static boolean hasCyclable(class_3222 p) {
        if (hasClass(p, "monk")) return true;
        for (Mechanic m : MECHANICS) if (hasClass(p, m.classId())) return true;
        return false;
    }

    /**
     * Returns the live catalog list itself, so any change a caller makes to it is seen by cycle,
     * sync and byKey.
     */
    public static List<Mechanic> mechanics() { return MECHANICS; }

    // ========== Estado por jogador (NBT) ==========

    public static class State extends class_18 {
        /**
         * Name under which the State is stored; saved orders are found again only under this same
         * name.
         */
        private static final String DATA_NAME = "mmon_compat_class_loadout";
        // player UUID → (mecânica key → ordem de índices)
        private final Map<UUID, Map<String, int[]>> orders = new HashMap<>();

        /**
         * Bundles the empty-state constructor and the load method, so the storage lookup in get
         * can either create or read a State.
         */
        private static final class_18.class_8645<State> TYPE =
                new class_18.class_8645<>(State::new, State::load, null);

        /**
         * Resolves the State through the server's storage, using TYPE and DATA_NAME.
         */
        public static State get(MinecraftServer server) {
            return server.method_30002().method_17983().method_17924(TYPE, DATA_NAME);
        }

        // Persiste as ordens de ciclagem (player → mecânica → índices).
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
            // Writes this layout: "players", then one compound per player UUID string, then
            // "orders", then one int array per mechanic key. load reads back exactly this shape.
            class_2487 players = new class_2487();
            for (UUID u : orders.keySet()) {
                class_2487 p = new class_2487();
                class_2487 o = new class_2487();
                // Every stored key is written, including keys that no catalog mechanic uses any
                // more.
                for (Map.Entry<String, int[]> e : orders.getOrDefault(u, Map.of()).entrySet()) {
                    o.method_10539(e.getKey(), e.getValue());
                }
                p.method_10566("orders", o);
                players.method_10566(u.toString(), p);
            }
            nbt.method_10566("players", players);
            // Returns the same compound it was given, now holding the "players" entry.
            return nbt;
        }

        /**
         * The lookup argument is not used; only the "players" compound is read.
         */
        public static State load(class_2487 nbt, class_7225.class_7874 lookup) {
            State st = new State();
            class_2487 players = nbt.method_10562("players");
            // A key that is not a valid UUID string makes UUID.fromString throw
            // IllegalArgumentException. That entry is skipped, so one bad entry does not lose the
            // other players' orders.
            for (String key : players.method_10541()) {
                try {
                    UUID u = UUID.fromString(key);
                    class_2487 p = players.method_10562(key);
                    class_2487 o = p.method_10562("orders");
                    Map<String, int[]> om = new HashMap<>();
                    // Index arrays are stored as read. Range, duplicate and lock checks happen
                    // later in order, not here.
                    for (String k : o.method_10541()) om.put(k, o.method_10561(k));
                    st.orders.put(u, om);
                } catch (IllegalArgumentException ignored) {
                }
            }
            return st;
        }
    }

    // ========== Acesso ==========

    /** Mecânica pelo key do catálogo. */
    private static Mechanic byKey(String key) {
        // Linear search in catalog order, where the first entry with the key wins. An unknown key
        // gives null, which setOrder and setCurrent treat as "do nothing".
        for (Mechanic m : MECHANICS) if (m.key().equals(key)) return m;
        return null;
    }

    /** Ordem de exibição/ciclagem de uma mecânica (padrão = a ordem natural). */
    public static int[] order(class_3222 p, String key, int total) {
        // Without a server there is no State to read, so the natural order is used.
        int[] o = p.method_5682() == null ? null
                : State.get(p.method_5682()).orders.getOrDefault(p.method_5667(), Map.of()).get(key);
        List<Integer> ok = new ArrayList<>();
        if (o != null) for (int i : o) {
            // Keeps each saved index once, in saved order, if it lies in 0..total-1 and is
            // unlocked. Example: saved [3,1,1,7], total 4, option 1 locked → [3].
            if (i >= 0 && i < total && !ok.contains(i) && unlocked(p, key, i)) ok.add(i);
        }
        // If no saved index survives, or nothing was saved, all unlocked indices are used in
        // natural order.
        if (ok.isEmpty()) {
            for (int i = 0; i < total; i++) {
                if (unlocked(p, key, i)) ok.add(i);
            }
            // The result is never empty, which is what lets next and prev read o[0] and o[o.length
            // - 1] without checking. If every option is locked, the result is [0].
            if (ok.isEmpty()) ok.add(0); // Tudo travado? ao menos 1 opção.
        }
        return ok.stream().mapToInt(i -> i).toArray();
    }

    /** A opção {@code idx} da mecânica {@code key} tá liberada pro jogador? */
    public static boolean unlocked(class_3222 p, String key, int idx) {
        // The option index is passed to ClassUnlocksConfig as a decimal string, e.g. "2".
        return ClassUnlocksConfig.allowed(p, key, String.valueOf(idx));
    }

    /** Próxima opção na ordem a partir da ATUAL (cicla dentro das salvas). */
    public static int next(class_3222 p, String key, int current, int total) {
        int[] o = order(p, key, total);
        // Finds the current index and steps one forward with wraparound. Example: order [2,0,3],
        // current 3 → position (2+1)%3 = 0 → returns 2.
        for (int i = 0; i < o.length; i++) if (o[i] == current) return o[(i + 1) % o.length];
        // A current value missing from the order, e.g. one that has since been locked, jumps to
        // the first entry.
        return o[0];
    }

    /** Opção anterior na ordem (Sneak+Ciclar Mecânica — percorre ao contrário). */
    public static int prev(class_3222 p, String key, int current, int total) {
        int[] o = order(p, key, total);
        // Adding o.length keeps the position non-negative before the modulo. Example: order
        // [2,0,3], current 2 → (0-1+3)%3 = 2 → returns 3.
        for (int i = 0; i < o.length; i++) if (o[i] == current) return o[(i - 1 + o.length) % o.length];
        // A current value missing from the order goes to the last entry, so reverse cycling starts
        // from the other end.
        return o[o.length - 1];
    }

    /** Salva a ordem (filtra inválidos/duplicados/travados). Se a opção ATUAL saiu da lista,
     *  troca o valor efetivo pela primeira salva. */
    public static void setOrder(class_3222 p, String key, int[] order) {
        // Unknown keys and players without a server are ignored, and nothing is saved.
        Mechanic m = byKey(key);
        if (m == null || p.method_5682() == null) return;
        List<Integer> ok = new ArrayList<>();
        for (int i : order) {
            // Uses the same filter as order, but the range comes from opts(p), so dynamic options
            // count. Example: [1,1,9] with 3 unlocked options saves [1].
            if (i >= 0 && i < m.opts(p).length && !ok.contains(i) && unlocked(p, key, i)) {
                ok.add(i); // CADEADO NO SERVIDOR: opção trancada não entra na ordem salva.
            }
        }
        // A request with no valid index is saved as [0], never as an empty array.
        if (ok.isEmpty()) ok.add(0);
        State st = State.get(p.method_5682());
        // Creates the player's map on the first save; the new array replaces any earlier order for
        // this key.
        st.orders.computeIfAbsent(p.method_5667(), k -> new HashMap<>()).put(key, ok.stream().mapToInt(i -> i).toArray());
        st.method_80();
        int cur = m.current().applyAsInt(p);
        // Keeps the effective value inside the saved order. Example: current 2 with saved [0,1] →
        // set to 0, so later cycling starts from a listed option.
        if (!ok.contains(cur)) m.set().accept(p, ok.get(0)); // valor atual some da ordem → migra pro 1º salvo
    }

    /** Define a opção efetiva da mecânica. */
    public static void setCurrent(class_3222 p, String key, int idx) {
        Mechanic m = byKey(key);
        // Out-of-range indices, checked against this player's current option list, and unknown
        // keys are dropped without any message.
        if (m == null || idx < 0 || idx >= m.opts(p).length) return;
        // For a locked option, ClassUnlocksConfig is given the minimum level for that option and
        // its display name, and the setter is not called.
        if (!unlocked(p, key, idx)) {
            // CADEADO NO SERVIDOR: opção travada → nega e NÃO aplica.
            ClassUnlocksConfig.deny(p, ClassUnlocksConfig.minLevel(p, key, String.valueOf(idx)),
                    m.opts(p)[idx]);
            return;
        }
        m.set().accept(p, idx);
    }

    private static boolean hasClass(class_3222 p, String classId) {
        // Matches if classId equals either the player's first or second class id. classId.equals
        // is used, so a null class id on the player never matches.
        ClassProgress cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return classId.equals(cp.getClassId()) || classId.equals(cp.getSecondClassId());
    }

    // ========== Servidor → cliente ==========

    /** Manda as mecânicas da(s) classe(s) do {@code p} com o valor efetivo + ordem salva. */
    public static void sync(class_3222 p) {
        // No server means no packet is sent.
        if (p.method_5682() == null) return;
        class_2540 buf = PacketByteBufs.create();
        List<Mechanic> mine = new ArrayList<>();
        for (Mechanic m : MECHANICS) if (hasClass(p, m.classId())) mine.add(m);
        // The packet starts with the mechanic count. Each mechanic then writes key, title, desc,
        // options, order, current index, info lines and classId, and the reader must follow
        // exactly this sequence.
        buf.method_10804(mine.size());
        for (Mechanic m : mine) {
            buf.method_10814(m.key());
            buf.method_10814(m.title());
            buf.method_10814(m.desc());
            // Both the option count and the order come from opts(p), so dynamic options and the
            // sent order agree.
            String[] opts = m.opts(p); // dinâmicas se houver, senão fixas
            // Descriptions are matched by option index. A key with no entry, or an option past the
            // end of its array, sends "".
            String[] od = OPTION_DESCS.getOrDefault(m.key(), new String[0]);
            buf.method_10804(opts.length);
            for (int i = 0; i < opts.length; i++) {
                buf.method_10814(opts[i]);
                buf.method_10814(i < od.length ? od[i] : "");
            }
            // Sends the filtered list from order, so the client receives the same sequence that
            // next and prev walk.
            int[] o = order(p, m.key(), opts.length);
            buf.method_10804(o.length);
            for (int i : o) buf.method_10804(i);
            // The current index is sent as the getter returns it, even when it is not in the
            // order.
            buf.method_10804(m.current().applyAsInt(p)); // índice efetivo
            // Mechanics without an info function send zero info lines.
            List<String> info = m.info() == null ? List.of() : m.info().apply(p);
            buf.method_10804(info.size());
            for (String s : info) buf.method_10814(s);
            buf.method_10814(m.classId());
        }
        // ===== itens-setup =====
        List<ItemMechanic> items = new ArrayList<>();
        // Second section of the same packet: item mechanics for the player's classes, written
        // after all cyclable ones.
        for (ItemMechanic m : ITEM_MECHANICS) if (hasClass(p, m.classId())) items.add(m);
        buf.method_10804(items.size());
        for (ItemMechanic m : items) {
            buf.method_10814(m.key());
            buf.method_10814(m.title());
            buf.method_10814(m.desc());
            // The slots array decides the count. sd and sid may be shorter or contain nulls, and
            // "" is sent in those places, so each slot always writes exactly three strings.
            String[] sl = m.slots().apply(p), sd = m.slotDescs().apply(p);
            String[] sid = m.slotItemIds().apply(p);
            buf.method_10804(sl.length);
            for (int i = 0; i < sl.length; i++) {
                buf.method_10814(sl[i] == null ? "" : sl[i]);
                buf.method_10814(i < sd.length && sd[i] != null ? sd[i] : "");
                buf.method_10814(i < sid.length && sid[i] != null ? sid[i] : "");
            }
            // For every item mechanic except monk this is the constant -1.
            buf.method_10804(m.current().applyAsInt(p)); // modo efetivo
            // Itens do inventário (slots 0-35) que casam com a mecânica.
            List<int[]> inv = new ArrayList<>();
            List<String[]> meta = new ArrayList<>();
            // Scans inventory indices 0 to 35, the same range handleSet accepts for equipping.
            // Empty stacks, and stacks the mechanic's matches rejects, are left out.
            for (int i = 0; i < 36; i++) {
                var st = p.method_31548().method_5438(i);
                if (!st.method_7960() && m.matches().test(st)) {
                    // inv and meta are filled together, so entry i in each describes the same
                    // stack; the writing loop below relies on this pairing.
                    inv.add(new int[]{i, st.method_7947()});
                    meta.add(new String[]{st.method_7964().getString(),
                            class_7923.field_41178
                                    .method_10221(st.method_7909()).toString(), m.itemDesc().apply(st)});
                }
            }
            // Each match sends the two ints kept in inv, then the stack's name text, its registry
            // id string and the mechanic's description line.
            buf.method_10804(inv.size());
            for (int i = 0; i < inv.size(); i++) {
                buf.method_10804(inv.get(i)[0]);
                buf.method_10804(inv.get(i)[1]);
                buf.method_10814(meta.get(i)[0]);
                buf.method_10814(meta.get(i)[1]);
                buf.method_10814(meta.get(i)[2]);
            }
            buf.method_10814(m.classId());
        }
        // The whole buffer goes out as a single SyncClassLoadout payload, converted with
        // MmonPayloads.toBytes.
        ServerPlayNetworking.send(p, new MmonPayloads.SyncClassLoadout(MmonPayloads.toBytes(buf)));
    }

    // ========== itens-setup: equipar via UI ==========

    /** Equipa o item no slot escolhido da mecânica (0-based). */
    @FunctionalInterface
    public interface EquipAt { boolean apply(class_3222 p, class_1799 stack, int slotIdx); }

    /** Mecânica de EQUIPAMENTO por slots de item. */
    public record ItemMechanic(String key, String classId, String title, String desc,
            /** Nomes dos slots. */
            Function<class_3222, String[]> slots,
            /** Índice do modo ativo (-1 = nenhum). */
            ToIntFunction<class_3222> current,
            BiConsumer<class_3222, Integer> setCurrent,
            /** Equipa o item do inventário. */
            BiPredicate<class_3222, class_1799> equip,
            BiConsumer<class_3222, Integer> unequip,
            /** O item do inventário casa com algum slot desta mecânica. */
            Predicate<class_1799> matches,
            /** Descrição de cada slot. */
            Function<class_3222, String[]> slotDescs,
            /** item id de cada slot; "" = nenhum. */
            Function<class_3222, String[]> slotItemIds,
            /** Linha de descrição do item. */
            Function<class_1799, String> itemDesc,
            /** Equipa o item do inventário no slot ESCOLHIDO. */
            EquipAt equipAt) {}

    /**
     * Catalog of item mechanics, filled by registerAll, searched by itemByKey and sent in this
     * order by sync.
     */
    private static final List<ItemMechanic> ITEM_MECHANICS = new ArrayList<>();

    // ========== Descrições por opção (enviadas junto no sync) ==========
    private static final Map<String, String[]> OPTION_DESCS = new HashMap<>();
    /**
     * Stores descriptions under a mechanic key; a second call with the same key replaces the
     * first.
     */
    private static void descs(String key, String... d) { OPTION_DESCS.put(key, d); }

    static {
        // This block must stay after the OPTION_DESCS declaration, because static initializers run
        // in source order and an earlier block would find the map still null. Texts line up with
        // option indices: the third "warrior.finisher" text describes index 2.
        descs("warrior.finisher", "Dano físico em área (raio 6) ao fechar o Grito Final.", "Absorção (escudo de vida) pra você ao fechar o Grito Final.", "Fraqueza + quebra de armadura em área ao fechar o Grito Final.");
        // Keys here must match catalog keys exactly, because sync looks them up by m.key(); a key
        // with no entry sends empty descriptions.
        descs("berserker.postura", "+dano nos golpes × vida faltante. Drena fúria enquanto ativa.", "+velocidade de ataque e de movimento × vida faltante. Drena fúria.", "Roubo de vida nos golpes × vida faltante (válvula de sobrevivência). Drena fúria.");
        descs("giant.limite", "Trava o peso em 40%: menos lento, menos dano — mobilidade.", "Sem trava: o peso vai a 100% — poder máximo, lento e alvo de projéteis.", "Sem trava e, com peso ≥ 70%, os golpes básicos batem em ÁREA (raio 2, 50%) e empurram.");
        descs("butcher.corte", "Pernas: alvo LENTO; o pedaço dá Velocidade a quem come.", "Braços: alvo com FRAQUEZA; o pedaço dá Força.", "Tronco: SANGRAMENTO em pilhas (0,2/pilha por s, perde 30% por tick); o pedaço dá Regeneração.", "Pescoço: EXECUTA alvo abaixo de 20% de vida; o pedaço dá vida extra.");
        descs("reaper.destino", "Ceifar: o próximo golpe EXECUTA alvo abaixo de 30% de vida (8s pra usar).", "Ossos: +6 de absorção pra você.", "Praga: veneno em quem está a 4 blocos dos seus marcados (e neles).");
        descs("keeper.posto", "Guarda: aliados no cone +armadura · inimigos no cone com Fraqueza.", "Vigor: aliados no cone regeneram · inimigos no cone ficam lentos.", "Alerta: aliados no cone +velocidade de ataque · inimigos brilham e perdem armadura.");
        descs("marcher.passo", "Marcha Lenta: +3 de armadura × força pra quem está em marcha.", "Marcha Rápida: +15% de velocidade × força pra quem está em marcha.", "Marcha de Guerra: +10% de dano × força pra quem está em marcha.");
        descs("pacifier.modo", "Sono: o mob dorme (parado, sem alvo) pela duração.", "Trégua: o mob para de atacar pela duração.", "Hipnose: 1 mob (2 com Olhar Hipnótico) luta POR você, o dobro do tempo.", "Silêncio: o mob não usa as habilidades dele pela duração.");
        descs("druida.estacao", "Primavera: Enraizar te cura, Broto cura, Virada cura 30% da party; símbolo/varinha curam você ao acertar.", "Verão: alvos QUEIMAM; Broto cura; Virada = explosão de fogo.", "Outono: alvos envenenam (DoT); Broto vira área de dano; Virada = praga.", "Inverno: alvos CONGELAM e ficam lentos; Broto cura; Virada congela tudo.");
        descs("druida.forma", "Papagaio: VOA por 8s (cai de leve no fim).", "Touro: investida que derruba quem está no caminho.", "Sapo: super pulo sem dano de queda.", "Urso: +6 de armadura e +30% de dano por 8s.");
        descs("fairy.encanto", "Sono: o alvo dorme (parado, sem alvo).", "Confusão: o alvo fica tonto e ataca o vizinho mais perto.", "Levitação: o alvo flutua (até 3s).", "Brilho: o alvo brilha (revelado) e fica fraco.");
        descs("commander.ordem", "Avançar: aliados +velocidade; pets atacam o que você está mirando.", "Manter: aliados +armadura; pets ficam do seu lado.", "Recuar: aliados regeneram; pets voltam pra você.", "Espreitar: mobs longe perdem os aliados de vista; pets ficam parados.", "Fogo à vontade: aliados causam +dano com projéteis.");
        descs("tank.tipo", "Bênção: aliados refletem parte do dano tomado. Maldição: inimigos ardem (dano + Wither).", "Bênção: absorção nos aliados. Maldição: quebra a absorção dos inimigos.", "Bênção: +armadura nos aliados. Maldição: -armadura nos inimigos.", "Bênção: +armadura mágica nos aliados. Maldição: -armadura mágica nos inimigos.", "Bênção: +resistência mágica %. Maldição: inimigos causam menos dano.");
        descs("tank.modo", "As cargas liberam BÊNÇÃOS nos aliados em volta (raio 8).", "As cargas liberam MALDIÇÕES (efeito invertido) nos inimigos em volta.");
        descs("assassin.abertura", "1º golpe pelas costas: alvo lento e tomando mais dano.", "1º golpe pelas costas: sangramento (dano ao longo do tempo).", "1º golpe pelas costas: crítico garantido.", "1º golpe pelas costas: +dano proporcional à vida que FALTA no alvo.", "1º golpe pelas costas: você evapora (invisível) logo após o dano.");
        descs("warlock.destino", "Almas viram CURA forte em área (você e aliados).", "Almas viram MANA pra você e aliados — única fonte de mana de grupo.", "Almas zeram seus cooldowns (aliados: metade).", "Almas viram buff de dano em área.", "Almas viram PRAGA: dano ao longo do tempo nos inimigos em volta.");
        descs("healer.modo", "Padrão: suas curas curam; inimigo na mira é ignorado.", "Solo: cura mirada em inimigo vira dano mágico (40% volta pra você); cada cura em aliado pulsa dano nos inimigos perto dele.");
        descs("healer.aura", "Ao curar um aliado, aliados perto dele recebem Pressa.", "Ao curar um aliado, aliados perto dele recebem Regeneração.", "Ao curar um aliado, aliados perto dele recebem Resistência.", "Ao curar um aliado, inimigos próximos dele recebem Lentidão + Fraqueza. No modo Dano, o inimigo mirado (e o pack dele) recebe Lentidão + Fraqueza.", "Ao curar um aliado, inimigos próximos dele ficam Expostos (+15% de dano recebido). No modo Dano, o inimigo mirado (e o pack dele) fica Exposto.");
        descs("bardo.bis", "Ao sair da aura, o aliado ecoa parte do dano por alguns segundos.", "Ao sair da aura, o aliado ganha Velocidade residual.", "Ao sair da aura, o aliado ganha Regeneração residual.");
    }

    /**
     * Same lookup as byKey but over ITEM_MECHANICS. It returns null for unknown keys, which
     * ownsItem rejects.
     */
    private static ItemMechanic itemByKey(String key) {
        for (ItemMechanic m : ITEM_MECHANICS) if (m.key().equals(key)) return m;
        return null;
    }

    /** A mecânica ciclável {@code key} pertence a uma classe do jogador? */
    private static boolean ownsMechanic(class_3222 p, String key) {
        // Unknown keys count as not owned.
        Mechanic m = byKey(key);
        return m != null && hasClass(p, m.classId());
    }

    /** O item-setup pertence a uma classe do jogador? */
    private static boolean ownsItem(class_3222 p, ItemMechanic im) {
        // This also serves as the null check for itemByKey results in the equip and unequip cases
        // of handleSet.
        return im != null && hasClass(p, im.classId());
    }

    /** Índice de slot dentro dos slots que o item-setup tem pro jogador. */
    private static boolean validSlot(class_3222 p, ItemMechanic im, int idx) {
        // Bounds come from this player's slot labels, and a null array rejects every index.
        // Example: two slots accept only 0 and 1.
        String[] sl = im.slots().apply(p);
        return sl != null && idx >= 0 && idx < sl.length;
    }

    /** Recebe do cliente a ordem/valor/equipamento e reenvia o estado. */
    public static void handleSet(class_3222 p, class_2540 buf) {
        // The first byte selects the operation, and each case reads its own fields in a fixed
        // order.
        byte op = buf.readByte();
        switch (op) {
            case 0 -> { // salvar ordem
                String key = buf.method_19772();
                int n = buf.method_10816();
                // At most 32 indices are kept, but the loop still reads all n values. Example: n =
                // 40 stores the first 32 and reads and discards the other 8.
                int[] o = new int[Math.min(n, 32)]; // guarda no máximo 32 índices
                for (int i = 0; i < n; i++) {
                    int v = buf.method_10816();
                    if (i < o.length) o[i] = v;
                }
                // The order is saved only for a mechanic of the player's own classes; otherwise
                // the values are read and dropped.
                if (ownsMechanic(p, key)) setOrder(p, key, o);
            }
            case 1 -> { // trocar valor efetivo
                String key = buf.method_19772();
                int idx = buf.method_10816();
                // Item-setup tem prioridade sobre a mecânica ciclável de mesmo key.
                ItemMechanic im = itemByKey(key);
                // A key found among item mechanics is never passed to setCurrent, even if a
                // cyclable mechanic uses the same key.
                if (im != null) {
                    // -1 is accepted to clear the mode; any other value must be an existing slot
                    // index. Mechanics with a no-op setter do not change.
                    if (ownsItem(p, im) && (idx == -1 || validSlot(p, im, idx))) im.setCurrent().accept(p, idx);
                } else if (ownsMechanic(p, key)) setCurrent(p, key, idx);
            }
            case 3 -> { // equipar a partir de um slot do inventário
                ItemMechanic im = itemByKey(buf.method_19772());
                int inv = buf.method_10816();
                // The inventory index is limited to 0..35, the same range that sync lists.
                if (ownsItem(p, im) && inv >= 0 && inv < 36) {
                    var st = p.method_31548().method_5438(inv);
                    // The stack is checked again here: empty or non-matching stacks are not
                    // equipped. The boolean that equip returns is not used.
                    if (!st.method_7960() && im.matches().test(st)) im.equip().test(p, st);
                }
            }
            case 4 -> { // desequipar um slot
                ItemMechanic im = itemByKey(buf.method_19772());
                int idx = buf.method_10816();
                // unequip runs only for a slot index that exists for this player.
                if (ownsItem(p, im) && validSlot(p, im, idx)) im.unequip().accept(p, idx);
            }
            case 5 -> { // equipar em slot ESCOLHIDO
                ItemMechanic im = itemByKey(buf.method_19772());
                int inv = buf.method_10816();
                int idx = buf.method_10816();
                // Requires a valid inventory index and an existing target slot before equipAt is
                // called.
                if (ownsItem(p, im) && inv >= 0 && inv < 36 && validSlot(p, im, idx)) {
                    var st = p.method_31548().method_5438(inv);
                    if (!st.method_7960() && im.matches().test(st)) im.equipAt().apply(p, st, idx);
                }
            }
            // Unknown operation bytes change nothing, but they still get the resync below.
            default -> {
            }
        }
        // Resync runs after every request, accepted or rejected, so the client replaces its local
        // choice with the server's state. ClassMechanics.syncAll is sent right after.
        sync(p);
        ClassMechanics.syncAll(p);
    }
}
