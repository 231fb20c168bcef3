package com.milavo.compat.jobs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Módulos do Artificer: itens equipáveis em 2 slots, uma barra de energia (0-100) gasta ao implantar,
 * e engenhocas em campo (torreta / mina) sustentadas por ArmorStands marcadores.
 *
 * o Gancho (custo 15): PUXA o inimigo mirado pra voce.
 * a Torreta (custo 30): atira no inimigo mais perto por 20s.
 * a Mina (custo 20): explode quando um inimigo pisa, dura 30s.
 * o Escudo de Energia (custo 25): 6s destruindo projeteis num raio de 3 blocos + absorcao.
 */
public final class ArtificerModules {

    /**
     * custo is the energy spent per implant and must match the number written in the tooltip.
     */
    public record Modulo(String id, String nome, String icone, String tooltip, int custo) {}

    public static final List<Modulo> POOL = List.of(
        new Modulo("torreta", "Módulo: Torreta", "🔫",
            "§6Implantar: torreta por 20s que atira no inimigo mais perto (custo 30).", 30),
        new Modulo("mina", "Módulo: Mina", "💣",
            "§cImplantar: mina por 30s que EXPLODE quando um inimigo pisa (custo 20).", 20),
        new Modulo("gancho", "Módulo: Gancho", "🪝",
            "§eImplantar: gancho que PUXA o alvo mirado pra você (custo 15).", 15),
        new Modulo("escudo", "Módulo: Escudo de Energia", "🛡",
            "§bImplantar: 6s destruindo projéteis a 3 blocos + absorção (custo 25).", 25)
    );

    /** slots fixos (2). */
    public static final int SLOTS = 2;
    /**
     * CAP is also sent as the bar maximum in sync().
     */
    public static final float CAP = 100f;

    // ── estado persistente (slot equipado de cada jogador) ──
    public static class State extends net.minecraft.class_18 {
        private static final String DATA_NAME = "mmon_compat_modulos";
        /**
         * Each array has exactly SLOTS entries, and "" marks an empty slot. Code that clears or
         * tests a slot compares against "", never null.
         */
        private final Map<UUID, String[]> slots = new HashMap<>(); // "" = vazio

        public static State get(net.minecraft.server.MinecraftServer server) {
            return server.method_30002().method_17983()
                .method_17924(TYPE, DATA_NAME);
        }
        /**
         * On first access this creates and stores an empty pair, so callers can change the
         * returned array in place. Each such change is followed by st.method_80() before anything
         * else is done.
         */
        public String[] slots(UUID p) { return slots.computeIfAbsent(p, k -> new String[]{"", ""}); }

        public net.minecraft.class_2487 method_75(net.minecraft.class_2487 nbt, net.minecraft.class_7225.class_7874 lookup) {
            var players = new net.minecraft.class_2487();
            for (var e : slots.entrySet()) {
                var s = e.getValue();
                // Players whose slots are both empty are not written. After a load they get a
                // fresh empty pair from slots().
                if (s[0].isEmpty() && s[1].isEmpty()) continue;
                var p = new net.minecraft.class_2487();
                // Slot keys are "s0" and "s1". load() reads the same names, so the two methods
                // must change together.
                for (int i = 0; i < SLOTS; i++) p.method_10582("s" + i, s[i]);
                players.method_10566(e.getKey().toString(), p);
            }
            nbt.method_10566("players", players);
            return nbt;
        }
        public static State load(net.minecraft.class_2487 nbt, net.minecraft.class_7225.class_7874 lookup) {
            var st = new State();
            var players = nbt.method_10562("players");
            for (String key : players.method_10541()) {
                try {
                    var p = players.method_10562(key);
                    String[] s = new String[SLOTS];
                    for (int i = 0; i < SLOTS; i++) s[i] = p.method_10558("s" + i);
                    // UUID.fromString throws IllegalArgumentException for a malformed key. That
                    // entry is skipped and the rest of the load goes on.
                    st.slots.put(UUID.fromString(key), s);
                } catch (IllegalArgumentException ignored) {}
            }
            return st;
        }
        private static final net.minecraft.class_18.class_8645<State> TYPE =
            new net.minecraft.class_18.class_8645(State::new, State::load, null);
    }

    public static class ModuloItem extends net.minecraft.class_1792 {
        public final Modulo def;
        ModuloItem(net.minecraft.class_1792.class_1793 settings, Modulo def) {
            super(settings); this.def = def;
        }
        @Override
        public void method_7851(net.minecraft.class_1799 stack, net.minecraft.class_1792.class_9635 ctx,
                                List<net.minecraft.class_2561> tooltip, net.minecraft.class_1836 type) {
            tooltip.add(net.minecraft.class_2561.method_43470(def.tooltip()));
            tooltip.add(net.minecraft.class_2561.method_43470(
                "§8Módulo do Artificer — botão direito equipa (fora de combate; Sneak devolve todos)"));
        }
    }

    // ── ENGENHOCA: maquinas que ficam em campo e trabalham. Cada uma é um ArmorStand marcador
    //    (limite por jogador), com duracao e efeito; o rank fortalece o efeito. ──
    /** energia por jogador (0..100): sobe sozinha (+1/s); implantar GASTA o custo do módulo. */
    private static final Map<UUID, Float> ENERGIA = new HashMap<>();

    /** Uma engenhoca em campo: um armorstand + duracao. */
    private static final class Engenhoca {
        /**
         * Only the entity UUID is kept, and it is looked up again on every use.
         */
        java.util.UUID stand;   // entity id
        String tipo;            // modulo id (torreta/mina/...)
        long expiraMs;          // quando some
        int rank;               // poder do ladder
        int counter;
        boolean colosso;
    }

    /** Engenhocas vivas por jogador (limitadas em contagem). */
    private static final Map<UUID, List<Engenhoca>> ENGENHOCAS = new HashMap<>();
    /** Escudo de energia ativo (uuid → ate quando). */
    private static final Map<UUID, Long> ESCUDO = new HashMap<>();
    private static int tickCounter = 0;

    private ArtificerModules() {}

    public static void register() {
        for (Modulo c : POOL) {
            var item = new ModuloItem(new net.minecraft.class_1792.class_1793().method_7889(1), c);
            // The registry id "modulo_" + id is rebuilt in unequipAll, unequipSlot, equipStackAt
            // and slotItemIds. Those lookups must use the same pattern.
            net.minecraft.class_2378.method_10230(net.minecraft.class_7923.field_41178,
                net.minecraft.class_2960.method_60655("mmon-compat", "modulo_" + c.id()), item);
            net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
                .modifyEntriesEvent(net.minecraft.class_7706.field_41060)
                .register(e -> e.method_45421(item));
        }

        // botao direito num modulo do inventario = equipar (slot livre: 1o vazio; cheio: recusa)
        net.fabricmc.fabric.api.event.player.UseItemCallback.EVENT.register((player, world, hand) -> {
            net.minecraft.class_1799 stack = player.method_5998(hand);
            // Client-side calls and off-hand uses return at once, so each right-click is handled
            // once, on the server, for the main hand.
            if (world.method_8608() || hand != net.minecraft.class_1268.field_5808)
                return net.minecraft.class_1271.method_22430(stack);
            if (!(stack.method_7909() instanceof ModuloItem)) return net.minecraft.class_1271.method_22430(stack);
            if (!(player instanceof net.minecraft.class_3222 sp))
                return net.minecraft.class_1271.method_22430(stack);
            if (!isArtificer(sp)) {
                sp.method_7353(net.minecraft.class_2561.method_43470(
                    "§cSó o ARTIFICER sabe instalar módulos."), true);
                return net.minecraft.class_1271.method_22431(stack);
            }
            // só fora de combate pode instalar/trocar módulo
            if (CombatState.inCombat(sp.method_5667(), System.currentTimeMillis())) {
                sp.method_7353(net.minecraft.class_2561.method_43470("§cTrocar módulos exige CALMA — saia de combate."), true);
                return net.minecraft.class_1271.method_22431(stack);
            }
            // Sneak is checked after the class and combat checks, so taking modules out also needs
            // calm. The held module is not consumed; it only triggers the return.
            if (sp.method_5715()) { unequipAll(sp); return net.minecraft.class_1271.method_22427(stack); }
            return equip(sp, stack)
                ? net.minecraft.class_1271.method_22427(stack)
                : net.minecraft.class_1271.method_22431(stack);
        });
        com.milavo.compat.MMONCompat.LOGGER.info("[MMON Artificer] {} módulos registrados", POOL.size());
    }

    public static boolean isArtificer(net.minecraft.class_3222 p) {
        if (p == null || p.method_5682() == null) return false;
        var cp = JobProgressState.get(p.method_5682()).getClassProgress(p);
        return "artificer".equals(cp.getClassId()) || "artificer".equals(cp.getSecondClassId());
    }

    public static Modulo byId(String id) {
        for (Modulo c : POOL) if (c.id().equals(id)) return c;
        return null;
    }

    /** slots de módulo liberados pelo unlock "modulo_slots" (padrão 2). Fonte única pra equip e validação. */
    public static int slotCount(net.minecraft.class_3222 p) {
        // The clamp keeps indexes inside the two-element array. A configured count of 3 gives 2; a
        // count of 1 leaves slot 2 locked.
        return Math.min(SLOTS, ClassUnlocksConfig.count(p, "modulo_slots", SLOTS)); // nunca acima do array
    }

    private static boolean equip(net.minecraft.class_3222 p, net.minecraft.class_1799 stack) {
        String id = ((ModuloItem) stack.method_7909()).def.id();
        // o módulo precisa estar destravado (unlock "modulo" + id)
        if (!ClassUnlocksConfig.check(p, "modulo", id, describeStack(stack))) return false;
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int n = slotCount(p); // slots liberados
        int free = -1;
        // Duplicates are checked across all SLOTS, locked ones included, but a free slot is taken
        // only among the first n. For example, with n=1 and slots ["", "mina"], equipping mina is
        // refused and torreta goes into slot 1.
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i].equals(id)) {
                p.method_7353(net.minecraft.class_2561.method_43470("§cEsse módulo já está instalado."), true);
                return false;
            }
            if (i < n && slots[i].isEmpty() && free < 0) free = i;
        }
        if (free < 0) { // cheio até o limite liberado
            // A result below zero means no further level unlocks a slot, so the message suggests
            // Sneak+use instead.
            int prox = ClassUnlocksConfig.nextCountLevel(p, "modulo_slots", n);
            p.method_7353(net.minecraft.class_2561.method_43470("§cSeus " + n + " slot(s) de módulo estão CHEIOS"
                + (prox >= 0 ? " — o próximo libera no nível " + prox + "." : " (Sneak+uso devolve todos).")), true);
            return false;
        }
        // The slot is written and saved before the item is shrunk. An early return leaves the
        // stack untouched, so only a successful install consumes the item.
        slots[free] = id;
        st.method_80();
        stack.method_7934(1); // consome o item ao instalar (Sneak devolve todos)
        Modulo c = byId(id);
        p.method_7353(net.minecraft.class_2561.method_43470("§6⚙ " + c.icone() + " §f" + c.nome()
            + "§7 no slot " + (free + 1) + "."), true);
        Vfx.shell(p.method_51469(), p, net.minecraft.class_2398.field_29644, 12);
        sync(p);
        return true;
    }

    /** Sneak + uso de módulo: devolve TODOS os módulos equipados pro inventário. */
    private static void unequipAll(net.minecraft.class_3222 p) {
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        int n = 0;
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i].isEmpty()) continue;
            // recria o item (ModuloItem) pra devolver ao inventário
            var item = net.minecraft.class_7923.field_41178
                .method_10223(net.minecraft.class_2960.method_60655("mmon-compat", "modulo_" + slots[i]));
            // An id that resolves to no registered item compares equal to field_8162. Nothing is
            // handed back in that case, but the slot is still cleared.
            if (item != net.minecraft.class_1802.field_8162) p.method_31548().method_7398(new net.minecraft.class_1799(item));
            slots[i] = "";
            n++;
        }
        st.method_80();
        p.method_7353(net.minecraft.class_2561.method_43470(
            n > 0 ? "§7⚙ " + n + " módulo(s) devolvidos." : "§7Nenhum módulo instalado."), true);
        sync(p);
    }

    // ── API p/ montar/desmontar num slot escolhido ──
    /** Instala o ModuloItem em `stack` no 1º slot vazio liberado. Consome o item equipado. Vale SÓ fora de combate. */
    public static boolean equipStack(net.minecraft.class_3222 p, net.minecraft.class_1799 stack) {
        if (!isArtificer(p) || !(stack.method_7909() instanceof ModuloItem)) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(net.minecraft.class_2561.method_43470("§cTrocar módulos exige CALMA — saia de combate."), true);
            return false;
        }
        return equip(p, stack);
    }

    /** Desmonta o slot `idx` (devolve o ModuloItem pro inventário). */
    public static void unequipSlot(net.minecraft.class_3222 p, int idx) {
        if (!isArtificer(p) || idx < 0 || idx >= SLOTS) return;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(net.minecraft.class_2561.method_43470("§cTrocar módulos exige CALMA — saia de combate."), true); return;
        }
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        if (slots[idx].isEmpty()) return;
        var item = net.minecraft.class_7923.field_41178
            .method_10223(net.minecraft.class_2960.method_60655("mmon-compat", "modulo_" + slots[idx]));
        if (item != net.minecraft.class_1802.field_8162) p.method_31548().method_7398(new net.minecraft.class_1799(item));
        slots[idx] = "";
        st.method_80();
        sync(p);
    }

    /** Monta `stack` direto no slot `idx` (troca se ocupado, devolvendo o antigo). Vale SÓ fora de combate.
     *  O slot idx precisa estar liberado pelo unlock "modulo_slots". */
    public static boolean equipStackAt(net.minecraft.class_3222 p, net.minecraft.class_1799 stack, int idx) {
        if (!isArtificer(p) || !(stack.method_7909() instanceof ModuloItem mi) || idx < 0 || idx >= SLOTS) return false;
        if (CombatState.inCombat(p.method_5667(), System.currentTimeMillis())) {
            p.method_7353(net.minecraft.class_2561.method_43470("§cTrocar módulos exige CALMA — saia de combate."), true); return false;
        }
        // slot ainda não liberado: nega e avisa em que nível libera
        if (idx >= slotCount(p)) {
            ClassUnlocksConfig.deny(p, ClassUnlocksConfig.nextCountLevel(p, "modulo_slots", idx), "Slot de módulo " + (idx + 1));
            return false;
        }
        // o módulo também precisa estar destravado por id
        String modId = mi.def.id();
        if (!ClassUnlocksConfig.check(p, "modulo", modId, mi.def.nome()))
            return false;
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        // The target slot itself is skipped. Installing the module that is already in idx acts as
        // a swap: the old copy goes back and the held one is consumed.
        for (int i = 0; i < SLOTS; i++) if (i != idx && slots[i].equals(modId)) { // NÃO instalar DUAS cópias do mesmo módulo
            p.method_7353(net.minecraft.class_2561.method_43470("§cEsse módulo já está no outro slot."), true); return false;
        }
        // The old module goes to the inventory before slots[idx] is overwritten. Otherwise its id
        // would be lost.
        if (!slots[idx].isEmpty()) {                       // troca → devolve o antigo pro inventário
            var old = net.minecraft.class_7923.field_41178
                .method_10223(net.minecraft.class_2960.method_60655("mmon-compat", "modulo_" + slots[idx]));
            if (old != net.minecraft.class_1802.field_8162) p.method_31548().method_7398(new net.minecraft.class_1799(old));
        }
        slots[idx] = modId;
        st.method_80();
        stack.method_7934(1); // consome o equipado
        p.method_7353(net.minecraft.class_2561.method_43470("§6⚙ " + mi.def.icone() + " §f" + mi.def.nome()
            + "§7 no slot " + (idx + 1) + "."), true);
        sync(p);
        return true;
    }

    /** ids dos itens dos 2 slots na ORDEM (slot 1, slot 2) — "" no vazio. */
    public static String[] slotItemIds(net.minecraft.class_3222 p) {
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++)
            out[i] = slots[i].isEmpty() ? "" : "mmon-compat:modulo_" + slots[i];
        return out;
    }

    /** descrição curta (tooltip) de um ModuloItem — "" se não for módulo. */
    public static String describeStack(net.minecraft.class_1799 s) {
        return s.method_7909() instanceof ModuloItem mi ? mi.def.tooltip() : "";
    }

    /** é um módulo equipável (ModuloItem)? */
    public static boolean isModuloItem(net.minecraft.class_1799 s) { return s.method_7909() instanceof ModuloItem; }

    /** descrição curta (tooltip) do módulo em cada slot [s1, s2] — "" se vazio. */
    public static String[] slotDescs(net.minecraft.class_3222 p) {
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            Modulo c = slots[i].isEmpty() ? null : byId(slots[i]);
            out[i] = c == null ? "" : c.tooltip();
        }
        return out;
    }

    /** rótulo curto (ícone + nome) do módulo em cada slot [s1, s2] — "" se vazio. */
    public static String[] slotLabels(net.minecraft.class_3222 p) {
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        String[] out = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            Modulo c = slots[i].isEmpty() ? null : byId(slots[i]);
            out[i] = c == null ? "" : c.icone() + " " + c.nome().replace("Módulo: ", "");
        }
        return out;
    }

    // ── ENERGIA — regen passiva + pancadas de luvas ──

    /** energia atual (0..100). */
    public static float energia(net.minecraft.class_3222 p) {
        return ENERGIA.getOrDefault(p.method_5667(), 0f);
    }
    /** +N energia (limitada a 0..CAP). */
    public static void addEnergia(net.minecraft.class_3222 p, float n) {
        if (!isArtificer(p)) return;
        // Negative n is how energy is spent. The result is clamped to 0..CAP: 20 energy plus -30
        // gives 0, and 95 plus 10 gives 100.
        ENERGIA.put(p.method_5667(), Math.max(0f, Math.min(CAP, energia(p) + n)));
        sync(p);
    }
    /** cada pancada DE LUVAS enche um pouco a barra. */
    public static void onMeleeHit(net.minecraft.class_3222 p) {
        if (!isArtificer(p)) return;
        // The gloves bonus and the ritmo_forte bonus stack. Hitting with gloves at rank 2 gives
        // +5, and each add sends its own sync.
        if ("gloves".equals(com.milavo.compat.weapons.WeaponActives.typeOf(p.method_6047())))
            addEnergia(p, 3f);
        // talento "ritmo_forte": +rank de energia por hit
        int eng = com.milavo.compat.jobs.TalentEffectsHelper.getAnyClassRank(p, "ritmo_forte");
        if (eng > 0) addEnergia(p, (float) eng);
    }

    // ── INSTALACAO ──

    /** custo em energia (gancho barato; engenhocas mais caras). */
    private static float custo(net.minecraft.class_3222 p, Modulo m) {
        return m.custo();
    }

    /** procura o ArmorStand da engenhoca em todos os mundos do servidor. */
    private static net.minecraft.class_1297 acharStand(net.minecraft.class_3222 p, UUID id) {
        for (net.minecraft.class_3218 w : p.method_5682().method_3738()) {
            net.minecraft.class_1297 ent = w.method_14190(id);
            if (ent != null) return ent;
        }
        return null;
    }

    /** atualiza a lista de engenhocas do jogador removendo as que já sumiram/expiraram. */
    private static List<Engenhoca> vivas(net.minecraft.class_3222 p) {
        // Besides returning the list, this despawns and drops engenhocas that are expired or dead.
        // It must run before the list is counted or used.
        var l = ENGENHOCAS.computeIfAbsent(p.method_5667(), k -> new ArrayList<>());
        long now = System.currentTimeMillis();
        java.util.Iterator<Engenhoca> it = l.iterator();
        while (it.hasNext()) {
            Engenhoca e = it.next();
            // Stands are looked up in every world of the server. A stand not found in any of them
            // counts as gone and is dropped.
            net.minecraft.class_1297 ent = acharStand(p, e.stand);
            // Setting expiraMs to 0 forces removal on the next call; the mine uses this after it
            // detonates.
            if (ent == null || !ent.method_5805() || now > e.expiraMs) {
                // maquina quebrou ou expirou: estoura (so visual) e some
                if (ent != null) { Vfx.burst((net.minecraft.class_3218) ent.method_37908(), ent.method_23317(), ent.method_23318() + 0.5, ent.method_23321(),
                    net.minecraft.class_2398.field_11251, 8, 0.3); ent.method_31472(); }
                it.remove();
            }
        }
        return l;
    }

    /** há alguma engenhoca viva? */
    public static boolean temEngenhoca(net.minecraft.class_3222 p) { return !vivas(p).isEmpty(); }

    /** máximo de engenhocas simultâneas (a Dupla Implantação dá 2). */
    private static int maxEngenhocas(net.minecraft.class_3222 p) {
        // The result is 1, or 2 when dupla_implantacao has any rank.
        return 1 + (com.milavo.compat.jobs.TalentEffectsHelper.getAnyClassRank(p, "dupla_implantacao") > 0 ? 1 : 0);
    }
    /** duração da engenhoca/escudo (hoje sem modificadores: devolve a base). */
    private static long duracaoMs(net.minecraft.class_3222 p, long base) {
        return base;
    }

    /** Helper: monta um ArmorStand marcador no local/nome dado. */
    private static net.minecraft.class_1531 stand(net.minecraft.class_3222 p, net.minecraft.class_243 at, String nome) {
        var w = p.method_51469();
        var s = net.minecraft.class_1299.field_6131.method_5883(w);
        if (s == null) return null;
        s.method_5808(at.field_1352, at.field_1351, at.field_1350, p.method_36454(), 0);
        s.method_5648(true); // invisivel
        s.method_5684(true); // invulneravel
        s.method_5875(true); // sem gravidade
        s.method_5665(net.minecraft.class_2561.method_43470(nome));
        s.method_5880(true); // CustomNameVisible
        s.method_5780("mmon_engenhoca"); // tag de identificação
        w.method_8649(s);
        return s;
    }

    /** Implanta o modulo equipado no slot `slotIdx`. Roteia pelo conteúdo desse slot. */
    public static boolean implantar(net.minecraft.class_3222 p, int slotIdx, int rank) {
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        if (slotIdx < 0 || slotIdx >= SLOTS || slots[slotIdx].isEmpty()) {
            p.method_7353(net.minecraft.class_2561.method_43470("§cSlot " + (slotIdx + 1)
                + " sem módulo — instale um (botão direito no módulo)."), true);
            return false;
        }
        var m = byId(slots[slotIdx]);
        // A stored id that no longer matches any entry in POOL fails without a message.
        if (m == null) return false;
        // custo() currently returns the module's base cost: 30, 20, 15 or 25.
        float c = custo(p, m);
        if (energia(p) < c) {
            p.method_7353(net.minecraft.class_2561.method_43470("§cEnergia insuficiente ("
                + (int) c + " — tem " + (int) energia(p) + "). Bata o tambor ou soque."), true);
            return false;
        }
        var w = p.method_51469();
        switch (m.id()) {
            case "gancho" -> {
                var look = p.method_5720();
                net.minecraft.class_1308 alvo = w.method_8390(net.minecraft.class_1308.class,
                        p.method_5829().method_1014(10),
                        e -> e.method_5805()).stream()
                        .filter(e -> e.method_19538().method_1020(p.method_19538()).method_1029()
                                .method_1026(look) > 0.85) // no alvo mirado
                        .min(Comparator.comparingDouble(e -> e.method_5858(p)))
                        .orElse(null);
                if (alvo == null) {
                    p.method_7353(net.minecraft.class_2561.method_43470("§cNenhum alvo na linha do gancho!"), true);
                    return false;
                }
                // Energy is spent only after a target is found, so a miss costs nothing.
                addEnergia(p, -c);
                // puxa o alvo pra frente do jogador (impulso direto)
                var pull = p.method_19538().method_1020(alvo.method_19538());
                // The floor of 1 keeps a very close target from being flung. At distance 0.4 the
                // horizontal speed is 0.4*1.3 = 0.52 instead of 1.3, and the upward push is always
                // 0.35.
                double dist = Math.max(1, pull.method_37267());
                alvo.method_18800(pull.field_1352 / dist * 1.3, 0.35, pull.field_1350 / dist * 1.3);
                alvo.field_6037 = true;
                // Damage is 1 + 0.5*rank, so rank 2 deals 2.
                alvo.method_5643(w.method_48963().method_48802(p), 1f + rank * 0.5f);
                Vfx.beam(w, p.method_33571(), alvo.method_19538().method_1031(0, alvo.method_17682() * 0.6, 0),
                    net.minecraft.class_2398.field_11205, 8);
                Vfx.som(w, p, net.minecraft.class_3417.field_14698, 1f, 0.9f);
                return true;
            }
            case "escudo" -> {
                addEnergia(p, -c);
                // A new shield replaces the expiry of an active one rather than adding to it.
                ESCUDO.put(p.method_5667(), System.currentTimeMillis() + duracaoMs(p, 6000));
                // Absorption rises by 4+rank but never past 16. With 14 current and rank 2 the
                // result is min(16, 20) = 16.
                p.method_6073(Math.min(16f, p.method_6067() + 4 + rank)); // + absorção (teto 16)
                p.method_7353(net.minecraft.class_2561.method_43470(
                    "§b⚡ Escudo de energia: projéteis a 3 blocos são destruídos."), true);
                Vfx.shell(w, p, net.minecraft.class_2398.field_29644, 16);
                Vfx.som(w, p, net.minecraft.class_3417.field_14703, 0.7f, 1.6f);
                return true;
            }
            default -> { // torreta / mina (engenhocas) — via ArmorStand em campo
                var l = vivas(p);
                // Only the oldest entry (index 0, in insertion order) is removed, and only one per
                // implant. Colosso entries live in the same list and can be the one evicted.
                if (l.size() >= maxEngenhocas(p)) {
                    // remove a mais antiga pra dar vaga
                    var velha = l.remove(0);
                    var ent = acharStand(p, velha.stand); if (ent != null) ent.method_31472();
                }
                addEnergia(p, -c);
                boolean torreta = m.id().equals("torreta");
                // a torreta dura 20s; a mina fica 30s
                var s = stand(p, p.method_19538(),
                    (torreta ? "§6🔫 Torreta de " : "§c💣 Mina de ") + p.method_5477().getString());
                if (s == null) return false;
                var e = new Engenhoca(); e.stand = s.method_5667(); e.tipo = m.id(); e.rank = rank;
                e.expiraMs = System.currentTimeMillis() + duracaoMs(p, torreta ? 20000 : 30000);
                l.add(e);
                p.method_7353(net.minecraft.class_2561.method_43470("§6⚙ " + m.nome().replace("Módulo: ", "")
                    + " implantada."), true);
                Vfx.burst(w, s.method_23317(), s.method_23318() + 0.5, s.method_23321(),
                    net.minecraft.class_2398.field_29644, 12, 0.4);
                Vfx.som(w, p, net.minecraft.class_3417.field_14785, 0.6f, 1.4f);
                return true;
            }
        }
    }

    /** COLOSSO: torreta grande e temporária (rank +3, alcance e dano maiores), fora do limite de engenhocas. */
    public static void colosso(net.minecraft.class_3222 p, int rank) {
        var w = p.method_51469();
        // vivas() prunes the list first. The colosso is then appended without the maxEngenhocas
        // check.
        var l = vivas(p);
        var s = stand(p, p.method_19538(), "§6§l⚙ COLOSSO de " + p.method_5477().getString());
        if (s == null) return;
        var e = new Engenhoca(); e.stand = s.method_5667(); e.tipo = "torreta"; e.rank = rank + 3; e.colosso = true;
        // 12s (+5s com engenheiro_chefe)
        e.expiraMs = System.currentTimeMillis() + 12_000 + (com.milavo.compat.jobs.TalentEffectsHelper.getAnyClassRank(p, "engenheiro_chefe") > 0 ? 5000 : 0);
        l.add(e);
        Vfx.column(w, s.method_23317(), s.method_23318(), s.method_23321(), 3, net.minecraft.class_2398.field_29644, 24);
    }

    /** RECICLAR: limpa o campo e devolve parte da energia de cada máquina. Retorna qtde de engenhocas desmontadas. */
    public static int reciclar(net.minecraft.class_3222 p) {
        var l = vivas(p);
        int n = 0;
        float devolve = 0;
        for (var e : l) {
            var ent = acharStand(p, e.stand);
            if (ent != null) {
                Vfx.burst((net.minecraft.class_3218) ent.method_37908(), ent.method_23317(), ent.method_23318() + 0.5, ent.method_23321(),
                    net.minecraft.class_2398.field_11251, 10, 0.3);
                ent.method_31472();
            }
            var m = byId(e.tipo);
            // energia devolvida: 0.5x do custo (1.0x c/ sucata). Colosso devolve NADA.
            if (m != null && !e.colosso)
                devolve += custo(p, m) * (com.milavo.compat.jobs.TalentEffectsHelper.getAnyClassRank(p, "sucata") > 0 ? 1.0f : 0.5f);
            n++;
        }
        l.clear();
        // The refund is added once, so the CAP clamp applies to the total. Two torretas refunding
        // 60 on a bar at 80 end at 100.
        if (devolve > 0) addEnergia(p, devolve);
        return n;
    }

    /** uma flecha disparada da torreta em direção ao inimigo mais perto. */
    private static void atirar(net.minecraft.class_3222 p, net.minecraft.class_3218 w,
                               net.minecraft.class_1531 s, Engenhoca e) {
        // The search is a box expanded by 10, or 14 for the colosso, around the stand.
        double alc = e.colosso ? 14 : 10;
        net.minecraft.class_1308 alvo = w.method_8390(net.minecraft.class_1308.class,
                s.method_5829().method_1014(alc),
                m -> m.method_5805() && (m instanceof net.minecraft.class_1569 || m.method_5968() == p)).stream()
                .min(Comparator.comparingDouble(m -> m.method_5858(s))).orElse(null);
        if (alvo == null) return;
        var from = s.method_19538().method_1031(0, 1.2, 0);
        var dir = alvo.method_19538().method_1031(0, alvo.method_17682() * 0.5, 0).method_1020(from)
            .method_1029();
        var arrow = new net.minecraft.class_1667(w, p, new net.minecraft.class_1799(net.minecraft.class_1802.field_8107), null); // flecha vanilla, dona = jogador
        arrow.method_5814(from.field_1352, from.field_1351, from.field_1350);
        arrow.method_7485(dir.field_1352, dir.field_1351, dir.field_1350, 2.6f, 0.4f);
        // Damage is 3 + 0.5*rank, doubled for the colosso. A colosso made at rank 1 has e.rank 4,
        // so it deals (3+2)*2 = 10.
        float dmg = 3f + 0.5f * e.rank;
        arrow.method_7438(e.colosso ? dmg * 2f : dmg);
        arrow.field_7572 = net.minecraft.class_1665.class_1666.field_7592;
        arrow.method_5780("mmon_torreta"); // tag de identificação da flecha
        w.method_8649(arrow);
        Vfx.burst(w, from.field_1352, from.field_1351, from.field_1350, net.minecraft.class_2398.field_29644, 3, 0.1);
        w.method_8396(null, s.method_24515(), net.minecraft.class_3417.field_14600,
            net.minecraft.class_3419.field_15248, 0.6f, 1.6f);
    }

    // ── TICK: energia + atuação das engenhocas (torreta atira 1x/s, mina detona) ──
    public static void tick(net.minecraft.server.MinecraftServer server) {
        tickCounter++;
        // ESCUDO: destrói projéteis alheios próximos (rápido — a cada 5 ticks)
        if (tickCounter % 5 == 0) {
            var it = ESCUDO.entrySet().iterator();
            long now = System.currentTimeMillis();
            while (it.hasNext()) {
                var en = it.next();
                if (now > en.getValue()) { it.remove(); continue; }
                net.minecraft.class_3222 sp = server.method_3760().method_14602(en.getKey());
                // An offline player's entry stays until its time passes.
                if (sp == null) continue;
                for (net.minecraft.class_1665 pr : sp.method_51469().method_8390(net.minecraft.class_1665.class,
                        sp.method_5829().method_1014(3.0),
                        e -> e.method_24921() != sp && !e.method_24828())) {
                    Vfx.burst(sp.method_51469(), pr.method_23317(), pr.method_23318(), pr.method_23321(),
                        net.minecraft.class_2398.field_29644, 4, 0.1);
                    pr.method_31472();
                }
            }
        }
        // tickCounter is shared with the shield step, so everything below runs on every 20th tick.
        if (tickCounter % 20 != 0) return; // resto do tick = 1x por segundo
        var now = System.currentTimeMillis();
        for (var p : server.method_3760().method_14571()) {
            // Anyone not currently an artificer loses any stored energy here.
            if (!isArtificer(p)) {
                ENERGIA.remove(p.method_5667());
                if (ENGENHOCAS.containsKey(p.method_5667())) vivas(p); // engenhocas expiram mesmo assim
                continue;
            }
            var w = p.method_51469();
            // REGEN: +1/s em qualquer estado (combate ou paz)
            float gain = 1f;
            // Regen is +1 per second, capped at CAP. With bateria_reserva and out of combat the
            // bar is raised to at least 30, so 12 becomes 30.
            float energy = Math.min(CAP, energia(p) + gain);
            // talento "bateria_reserva": fora de combate a barra fica no mínimo em 30
            boolean emCombate = CombatState.inCombat(p.method_5667(), now);
            if (!emCombate && com.milavo.compat.jobs.TalentEffectsHelper.getAnyClassRank(p, "bateria_reserva") > 0)
                energy = Math.max(30f, energy);
            // The value is written directly rather than through addEnergia, so no sync happens
            // here. The sync at the end of this loop covers it.
            ENERGIA.put(p.method_5667(), energy);

            // Pruning before the loop means mines detonated on the previous pass are already gone.
            var l = vivas(p);
            for (var e : l) {
                // Entries whose stand is not an armor stand in this world are skipped without
                // being removed.
                if (!(w.method_14190(e.stand) instanceof net.minecraft.class_1531 s)) continue;
                if (e.tipo.equals("torreta")) {
                    atirar(p, w, s, e);                       // ~1 tiro/s
                    // colosso com "engenheiro_chefe" dispara 2 tiros/s
                    if (e.colosso && com.milavo.compat.jobs.TalentEffectsHelper.getAnyClassRank(p, "engenheiro_chefe") > 0)
                        atirar(p, w, s, e);
                } else if (e.tipo.equals("mina")) {
                    // ARMADA: pisca; quando um mob chega a 2 blocos, EXPLODE
                    Vfx.burst(w, s.method_23317(), s.method_23318() + 0.2, s.method_23321(),
                        net.minecraft.class_2398.field_11251, 1, 0.1);
                    // A mob inside 2 blocks triggers the mine, but every living mob inside 3
                    // blocks takes the blast.
                    boolean pisou = !w.method_8390(net.minecraft.class_1308.class,
                        s.method_5829().method_1014(2),
                        m -> m.method_5805() && (m instanceof net.minecraft.class_1569 || m.method_5968() == p)).isEmpty();
                    if (pisou) {
                        // Blast damage is 6 + rank, so rank 2 deals 8, with an outward push of 0.8
                        // and an upward push of 0.6.
                        float dmg = 6f + e.rank;
                        for (var m : w.method_8390(net.minecraft.class_1308.class,
                                s.method_5829().method_1014(3),
                                mo -> mo.method_5805())) {
                            m.method_5643(w.method_48963().method_48802(p), dmg);
                            var kd = m.method_19538().method_1020(s.method_19538()).method_1029();
                            m.method_18800(kd.field_1352 * 0.8, 0.6, kd.field_1350 * 0.8);
                            m.field_6037 = true;
                        }
                        w.method_14199(net.minecraft.class_2398.field_11236, s.method_23317(), s.method_23318() + 0.5,
                            s.method_23321(), 4, 0.5, 0.2, 0.5, 0.0);
                        w.method_8396(null, s.method_24515(),
                            net.minecraft.class_3417.field_15152.comp_349(),
                            net.minecraft.class_3419.field_15248, 0.8f, 1.2f);
                        // mina consumida: expira agora, a vivas() despawna o ArmorStand
                        e.expiraMs = 0L;
                    }
                }
            }
            // This despawns mines that detonated during this pass and plays their burst now, not a
            // second later.
            vivas(p); // limpa expiradas (efeito visual)

            // modificador "artificer_blindagem": o valor hoje é sempre 0, então só remove um que tenha sobrado
            double blind = 0.0;
            net.minecraft.class_1324 armorInst = p.method_5996(net.minecraft.class_5134.field_23724);
            if (armorInst != null) {
                var idBl = net.minecraft.class_2960.method_60655("mmon", "artificer_blindagem");
                var exBl = armorInst.method_6199(idBl);
                if (blind > 0 && (exBl == null || exBl.comp_2449() != blind)) {
                    if (exBl != null) armorInst.method_6200(idBl);
                    armorInst.method_26835(new net.minecraft.class_1322(idBl, blind,
                        net.minecraft.class_1322.class_1323.field_6328));
                } else if (blind <= 0 && exBl != null) {
                    armorInst.method_6200(idBl);
                }
            }

            sync(p);
        }
    }

    public static void sync(net.minecraft.class_3222 p) {
        // Non-artificers never receive the resource packet.
        if (!isArtificer(p)) return;
        var st = State.get(p.method_5682());
        String[] slots = st.slots(p.method_5667());
        StringBuilder sb = new StringBuilder();
        for (String s : slots) {
            Modulo c = s.isEmpty() ? null : byId(s);
            if (c != null) sb.append(c.icone());
        }
        // The count comes from the raw list without pruning, so it can include engenhocas that
        // expired since the last vivas() call.
        int n = ENGENHOCAS.getOrDefault(p.method_5667(), java.util.List.of()).size();
        String label = (sb.length() == 0 ? "sem módulos" : "módulos " + sb)
            + (n > 0 ? " §e· " + n + " de pé" : "")
            + (ESCUDO.containsKey(p.method_5667()) ? " §b(escudo)" : "");
        // slot principal da barra = energia; label = módulos equipados + engenhocas + escudo
        com.milavo.compat.networking.MmonPayloads.sendClassResource(p, "energia", energia(p), (int) CAP, 0, label, 0);
    }
}
