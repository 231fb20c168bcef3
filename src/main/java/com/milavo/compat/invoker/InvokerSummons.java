package com.milavo.compat.invoker;

import com.milavo.compat.foods.MobScalingConfig;
import com.milavo.compat.foods.MobScalingHandler;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.JokerMinions;
import com.milavo.compat.jobs.TalentEffectsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Invocados da classe Invoker: mobs reais do vanilla spawnados a partir de
 * almas do grimorio e rastreados em memoria por dono.
 */
public final class InvokerSummons {

    private InvokerSummons() {}

    /** Prefixo da tag de dono ({@code mmoni.<uuid>}). */
    public static final String TAG_ALLY_PREFIX = "mmoni.";

    /** Invocado em campo (em memoria). */
    public record ActiveSummon(UUID entityId, String variantId, int tier, String dimId) {}

    /**
     * Owner UUID maps to that owner's summons in tracking order. The lists are plain ArrayLists
     * created on first use. A list emptied by untrack stays in the map until recallAll removes the
     * key.
     */
    private static final Map<UUID, List<ActiveSummon>> BY_OWNER = new ConcurrentHashMap<>();

    /** A entidade e um invocado (qualquer dono)? */
    public static boolean isTracked(UUID entityId) {
        // Scans every owner's list, so the cost grows with the total number of summons on the
        // server.
        for (List<ActiveSummon> list : BY_OWNER.values())
            for (ActiveSummon s : list)
                if (s.entityId().equals(entityId)) return true;
        return false;
    }

    /** Invocados de um jogador. */
    public static List<ActiveSummon> of(UUID owner) {
        // A copy, so callers can recall or untrack while they iterate without changing what they
        // iterate over.
        return List.copyOf(BY_OWNER.getOrDefault(owner, List.of()));
    }

    /** Invocados vivos e proximos do jogador. */
    public static List<class_1308> nearby(class_3222 owner, double radius) {
        List<class_1308> out = new ArrayList<>();
        // Squared distances are compared to avoid a square root, e.g. radius 8 compares against
        // 64.
        double r2 = radius * radius;
        // Only entities found in the owner's current world are considered; summons elsewhere are
        // skipped, not removed.
        for (ActiveSummon s : of(owner.method_5667())) {
            class_1297 e = owner.method_51469().method_14190(s.entityId());
            if (e instanceof class_1308 m && m.method_5805() && m.method_5858(owner) <= r2) out.add(m);
        }
        return out;
    }

    /** Esta entidade eh um invocado rastreado DESTE jogador? */
    public static boolean isOwnedBy(class_1297 e, class_3222 owner) {
        List<ActiveSummon> list = BY_OWNER.get(owner.method_5667());
        if (list == null) return false;
        for (ActiveSummon s : list)
            if (s.entityId().equals(e.method_5667())) return true;
        return false;
    }

    /** Dono gravado na tag {@code mmoni.<uuid>}, se existir. */
    public static UUID ownerFromTags(class_1297 e) {
        // The first tag with the prefix decides. A malformed suffix returns null without looking
        // at later tags.
        for (String t : e.method_5752())
            if (t.startsWith(TAG_ALLY_PREFIX)) {
                try { return UUID.fromString(t.substring(TAG_ALLY_PREFIX.length())); }
                catch (IllegalArgumentException ignored) { return null; }
            }
        return null;
    }

    /** Nivel de invocador: principal direto, sub como fallback. -1 se nao eh. */
    public static int invokerLevel(class_3222 player) {
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        // The main class wins. The second class level is used only when the main class is not
        // invoker.
        if ("invoker".equals(cp.getClassId())) return cp.getLevel();
        if ("invoker".equals(cp.getSecondClassId())) return cp.getSecondLevel();
        return -1;
    }

    /**
     * Orcamento de invocados (pontos): escala com o nivel (1 ponto a cada 5,
     * minimo 1), mais metade do rank de pack_tactics e +1 com formacao.
     */
    public static int budget(class_3222 player) {
        // Example: level 23, pack_tactics rank 3 and formacao taken gives max(1, 4) + 1 + 1 = 6
        // points. Level 3 alone still gets 1 point.
        int lvl = invokerLevel(player);
        if (lvl < 0) return 0; // nao eh Invoker
        int packTactics = TalentEffectsHelper.getAnyClassRank(player, "pack_tactics");
        int formacao = TalentEffectsHelper.getAnyClassRank(player, "formacao") > 0 ? 1 : 0;
        // rank de talento vale meio ponto (arredondado pra baixo)
        return Math.max(1, lvl / 5) + (packTactics / 2) + formacao;
    }

    /** Custo de uma alma = o tier (minimo 1). */
    public static int costOf(int tier) { return Math.max(1, tier); }

    /** Pontos que os invocados vivos do jogador estao consumindo. Pets
     *  ({@code pet:}) NAO contam. */
    public static int usedPoints(class_3222 player) {
        int used = 0;
        // Example: summons of tier 1, tier 3 and a pet use 1 + 3 = 4 points. Tier 0 or below still
        // costs 1.
        for (ActiveSummon s : of(player.method_5667()))
            if (s.variantId().startsWith("pet:")) continue;
            else used += costOf(s.tier());
        return used;
    }

    /**
     * Invoca a forma encapsulada na alma. Retorna null (sucesso) ou o motivo
     * (mostrado no chat) do erro.
     */
    public static String summon(class_3222 player, InvokerSouls.Soul soul) {
        MobScalingConfig cfg = MobScalingConfig.get();
        if (cfg == null) return "Sistema de variantes desligado.";
        MobScalingConfig.Variant v = cfg.variant(soul.variantId);
        if (v == null) return "Essa alma aponta pra uma variante que não existe mais.";
        String baseId = cfg.baseOf(soul.variantId);
        if (baseId == null) return "Variante sem espécie base.";

        class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_60654(baseId));
        class_3218 world = player.method_51469();
        class_1297 created = type.method_5883(world);
        if (!(created instanceof class_1308 mob)) return "Essa espécie não pode ser invocada.";

        // Tenta 8 angulos a 1.8 blocos, cai pra 1.0 se todos bloqueados e,
        // como ultimo recurso, posiciona no pe do jogador.
        double ang0 = world.method_8409().method_43058() * Math.PI * 2;
        boolean posicionado = false;
        // The random start angle varies the first spot. Eight steps of PI/4 cover the full circle
        // at 1.8 and then at 1.0, stopping at the first spot the world accepts.
        for (double dist : new double[]{1.8, 1.0}) {
            for (int i = 0; i < 8 && !posicionado; i++) {
                double ang = ang0 + i * (Math.PI / 4);
                mob.method_5808(
                        player.method_23317() + Math.cos(ang) * dist, player.method_23318(),
                        player.method_23321() + Math.sin(ang) * dist, player.method_36454(), 0);
                posicionado = world.method_17892(mob);
            }
            if (posicionado) break;
        }
        // This last-resort position at the owner's feet is not checked for space.
        if (!posicionado) mob.method_5808(
                player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), 0);
        // ModInvoker reads the mmonv tag back on death to recover the variant id for soul capture.
        mob.method_5780("mmonv." + soul.variantId);
        mob.method_5780("mmone.0");
        // Rastro do dono: tag + tracking em memoria
        mob.method_5780(TAG_ALLY_PREFIX + player.method_5845());
        MobScalingHandler.equipClassWeapon(mob, v);
        // Tracking is added before the spawn attempt. The dimension string stored here is what
        // ModInvoker.findEntity matches against.
        BY_OWNER.computeIfAbsent(player.method_5667(), u -> new ArrayList<>()).add(new ActiveSummon(
                mob.method_5667(), soul.variantId, soul.tier,
                world.method_27983().method_29177().toString()));
        // Dono persistente no registro do Joker.
        JokerMinions.setOwnerPersistent(mob.method_5667(), player.method_5667());

        // Spawn recusado: desfaz o rastro.
        if (!world.method_8649(mob)) {
            // Everything recorded before the spawn attempt must be undone here, or a mob that
            // never entered the world would keep counting against the budget.
            untrack(mob.method_5667());
            JokerMinions.removePersistent(mob.method_5667());
            return "Não deu pra invocar aqui.";
        }

        // Bonus de talentos do Invoker.
        applyOwnerBonuses(mob, player);
        // Sinergia se aplica/cai com a composicao.
        refreshSynergy(player.method_5682(), player.method_5667());

        world.method_14199(class_2398.field_23114,
                mob.method_23317(), mob.method_23318() + 0.8, mob.method_23321(), 16, 0.4, 0.5, 0.4, 0.03);
        world.method_8396(null, mob.method_24515(),
                class_3417.field_23060.comp_349(),
                class_3419.field_15248, 0.9f, 0.8f);
        return null;
    }

    /** Talentos do dono viram AttributeModifiers no invocado; os ids fixos
     *  deixam a reaplicacao idempotente. */
    private static void applyOwnerBonuses(class_1308 mob, class_3222 owner) {
        // This is private and called only from summon, so ranks are read once at summon time.
        // Later talent changes do not reach summons already in the field.
        int battleBond = TalentEffectsHelper
                .getAnyClassRank(owner, "battle_bond");
        int soulLink = TalentEffectsHelper
                .getAnyClassRank(owner, "soul_link");
        int guardian = TalentEffectsHelper
                .getAnyClassRank(owner, "guardian_instinct");
        int attackCmd = TalentEffectsHelper
                .getAnyClassRank(owner, "attack_command");

        // Vinculo de Batalha: +5%/rank (multiplicador total).
        modifier(mob, class_5134.field_23721,
                "mmon:invoker_battle_bond", battleBond * 0.05,
                class_1322.class_1323.field_6330);
        if (soulLink > 0) { // +5%/rank do HP max e do dano do dono
            // Example: an owner with 20 max HP and 4 attack damage at soul_link rank 2 gives +2 HP
            // and +0.4 damage.
            double hpShare = owner.method_6063() * 0.05 * soulLink;
            double dmgShare = (ownerAttr(owner) * 0.05) * soulLink;
            modifier(mob, class_5134.field_23716,
                    "mmon:invoker_soul_link_hp", hpShare,
                    class_1322.class_1323.field_6328);
            modifier(mob, class_5134.field_23721,
                    "mmon:invoker_soul_link_dmg", dmgShare,
                    class_1322.class_1323.field_6328);
            // Health is refilled after the max HP bonus, so the summon starts at the raised
            // maximum.
            mob.method_6033(mob.method_6063()); // cheio com a bonificacao
        }
        // Guardiao: +10%/rank.
        modifier(mob, class_5134.field_23717,
                "mmon:invoker_guardian", guardian * 0.1,
                class_1322.class_1323.field_6330);
        // Comando: +3%/rank.
        modifier(mob, class_5134.field_23719,
                "mmon:invoker_attack_command", attackCmd * 0.03,
                class_1322.class_1323.field_6330);
    }

    /** Dano de ataque do dono (1.0 se nao tiver atributo). */
    private static double ownerAttr(class_3222 owner) {
        class_1324 inst = owner.method_5996(class_5134.field_23721);
        // Fallback when the owner has no attack damage attribute, so soul_link still adds 0.05 per
        // rank.
        return inst != null ? inst.method_6194() : 1.0;
    }

    private static void modifier(class_1308 mob,
                                 class_6880<class_1320> attr,
                                 String id, double amount,
                                 class_1322.class_1323 op) {
        // A zero amount returns before the removal below, so an existing modifier with this id is
        // left as it was.
        if (amount == 0) return;
        class_1324 inst = mob.method_5996(attr);
        if (inst == null) return;
        class_2960 ident = class_2960.method_60654(id);
        // Removing by id before adding keeps a single modifier per id, however often this runs.
        inst.method_6200(ident); // refresh idempotente
        inst.method_26837(new class_1322(ident, amount, op));
    }

    /**
     * Sinergia: invocado que divide uma classe MMON com outro invocado do
     * mesmo dono ganha +10% de dano. Com a flag desligada o modifier so e
     * removido.
     */
    public static void refreshSynergy(MinecraftServer server, UUID owner) {
        // With the owner offline nothing is touched, and current synergy modifiers stay on the
        // summons.
        class_3222 p = server.method_3760().method_14602(owner);
        if (p == null) return;
        // While this is false the class count stays empty, so every summon below only has the
        // modifier removed.
        boolean sinergiaLigada = false; // sinergia desligada
        MobScalingConfig cfg = MobScalingConfig.get();
        List<ActiveSummon> list = of(owner);
        Map<String, Integer> porClasse = new HashMap<>();
        if (sinergiaLigada && cfg != null) {
            for (ActiveSummon s : list) {
                MobScalingConfig.Variant v = cfg.variant(s.variantId());
                if (v == null) continue;
                // Each class a variant lists adds 1 for that summon. Two summons sharing any class
                // both qualify.
                for (String c : v.classes()) porClasse.merge(c, 1, Integer::sum);
            }
        }
        for (ActiveSummon s : list) {
            class_1297 e = null;
            // Searches every world rather than the recorded dimension.
            for (class_3218 w : server.method_3738()) {
                e = w.method_14190(s.entityId());
                if (e != null) break;
            }
            if (!(e instanceof class_1308 mob)) continue;
            boolean sinergia = false;
            if (sinergiaLigada && cfg != null) {
                MobScalingConfig.Variant v = cfg.variant(s.variantId());
                if (v != null) for (String c : v.classes())
                    if (porClasse.getOrDefault(c, 0) >= 2) { sinergia = true; }
            }
            class_1324 inst = mob.method_5996(class_5134.field_23721);
            if (inst == null) continue;
            class_2960 id = class_2960.method_60654("mmon:invoker_type_synergy");
            // Always removed first, then re-added only for summons that qualify, so the bonus
            // drops as soon as the composition stops matching.
            inst.method_6200(id);
            if (sinergia) inst.method_26837(new class_1322(
                    id, 0.10,
                    class_1322.class_1323.field_6330));
        }
    }

    public static void recall(MinecraftServer server, ActiveSummon s) {
        // Tracking and the persistent owner are cleared even if the entity is not found in any
        // world.
        untrack(s.entityId());
        JokerMinions.removePersistent(s.entityId());
        for (class_3218 w : server.method_3738()) {
            class_1297 e = w.method_14190(s.entityId());
            if (e != null) {
                w.method_14199(class_2398.field_11203,
                        e.method_23317(), e.method_23318() + 0.5, e.method_23321(), 10, 0.3, 0.4, 0.3, 0.02);
                e.method_31472();
                break;
            }
        }
    }

    /** Recall de todos os invocados do jogador. */
    public static void recallAll(MinecraftServer server, UUID owner) {
        // of returns a copy, so recall can untrack during the loop. Removing the key afterwards
        // leaves no empty list behind.
        for (ActiveSummon s : of(owner)) recall(server, s);
        BY_OWNER.remove(owner);
    }

    /** Registra um invocado no rastreamento sem spawnar nada. */
    public static void track(UUID owner, ActiveSummon s) {
        // No duplicate check: tracking the same entity twice makes it count twice in usedPoints.
        BY_OWNER.computeIfAbsent(owner, u -> new ArrayList<>()).add(s);
    }

    /** Tira a entidade do rastreamento (de qualquer dono). */
    public static void untrack(UUID entityId) {
        // Removes the entity from every owner. Lists left empty stay in the map.
        for (List<ActiveSummon> list : BY_OWNER.values())
            list.removeIf(s -> s.entityId().equals(entityId));
    }

    /** O invocado dessa entidade, se for nosso. */
    public static ActiveSummon findByEntity(UUID entityId) {
        for (List<ActiveSummon> list : BY_OWNER.values())
            for (ActiveSummon s : list)
                if (s.entityId().equals(entityId)) return s;
        return null;
    }

    /** Dono do invocado dessa entidade. */
    public static UUID ownerOf(UUID entityId) {
        // Returns the first owner whose list holds the entity.
        for (Map.Entry<UUID, List<ActiveSummon>> e : BY_OWNER.entrySet())
            for (ActiveSummon s : e.getValue())
                if (s.entityId().equals(entityId)) return e.getKey();
        return null;
    }

    /** Todos os jogadores com invocados. */
    public static Map<UUID, List<ActiveSummon>> all() { return BY_OWNER; }
}
