/*
 * Implements the active skill of each held weapon. The weapon type comes from the item's registry
 * path suffix or from its item class. That type selects a cooldown, a mana cost, a panel text and
 * one branch of cast(), which applies damage, effects and per-class variants checked through
 * hasClass. Two lists of work span several ticks: thrown projectiles in LANCAS and scheduled
 * blasts or zones in TIMED. Both advance only when tick(server) is called every server tick. Timed
 * windows per player or per target are kept in maps with wall-clock expiry (AIMED_SHOT,
 * RELOAD_WINDOW, SHIELD_REFLECT, DRUM_BUFF, BACKSTAB_MARK). Other systems read them through the
 * public query and consume methods and they are cleared lazily when read after expiry. PENDING_CD
 * is filled by cast and by projectile kills, and the next cooldownMs call for that player takes it
 * out.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.MmonAttributes;
import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.jobs.ArcherQuiver;
import com.milavo.compat.jobs.ArmorBreakManager;
import com.milavo.compat.jobs.ArtificerModules;
import com.milavo.compat.jobs.BardPerformance;
import com.milavo.compat.jobs.ButcherCuts;
import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.CommanderOrders;
import com.milavo.compat.jobs.DruidSeasons;
import com.milavo.compat.jobs.FairyDust;
import com.milavo.compat.jobs.GiantWeight;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.jobs.KeeperSentinel;
import com.milavo.compat.jobs.ManaManager;
import com.milavo.compat.jobs.MarcherCadence;
import com.milavo.compat.jobs.MonkChakras;
import com.milavo.compat.jobs.NinjaSeals;
import com.milavo.compat.jobs.PacifierSerenity;
import com.milavo.compat.jobs.PaladinBlessings;
import com.milavo.compat.jobs.PartyXpHelper;
import com.milavo.compat.jobs.ReaperMarks;
import com.milavo.compat.jobs.TalentEffectsHelper;
import com.milavo.compat.jobs.Vfx;
import com.milavo.compat.jobs.WarlockSouls;
import com.milavo.compat.jobs.WarriorChain;
import com.milavo.compat.rewards.RewardAbilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1743;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_1829;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_7923;
import net.minecraft.class_9362;
import net.minecraft.server.MinecraftServer;

/**
 * ==== ATIVAS DE ARMA ====
 *
 * Toda arma tem uma ativa, com cooldown por tipo. O tier do item muda o
 * número (dano, cura, duração); a classe do jogador adiciona variantes
 * específicas por arma (ver CLASS_BONUS).
 *
 * MANA: o custo vem do tipo (baratas 4, médias 6, caras 8).
 */
public final class WeaponActives {
    private WeaponActives() {}

    public static final String ID = "weapon_active";

    // Cooldown por TIPO de arma (ms).
    public static final Map<String, Long> CD = Map.ofEntries(
            Map.entry("sword",       12_000L),
            Map.entry("katana",      10_000L),
            Map.entry("spear",       12_000L),
            Map.entry("axe",         15_000L),
            Map.entry("cleaver",     12_000L),
            Map.entry("scythe",      12_000L),
            Map.entry("dagger",       8_000L),
            Map.entry("hammer",      16_000L),
            Map.entry("mace",        14_000L),
            Map.entry("shield",      20_000L),
            Map.entry("gloves",      10_000L),
            Map.entry("quarterstaff",14_000L),
            Map.entry("bow",         12_000L),
            Map.entry("crossbow",    12_000L),
            Map.entry("wand",         6_000L),
            Map.entry("staff",       14_000L),
            Map.entry("book",        12_000L),
            Map.entry("medalion",    10_000L),
            Map.entry("symbol",      10_000L),
            Map.entry("drum",        18_000L),
            Map.entry("lyre",        18_000L),
            Map.entry("horn",        18_000L));

    /**
     * Display names keyed by the same 22 type strings as CD. describe() treats a type as known
     * only if it is present here, so a new type needs an entry in this map for its panel to show.
     * Map.ofEntries rejects duplicate keys at class load, so a repeated type fails immediately
     * instead of silently overwriting.
     */
    public static final Map<String, String> NAMES = Map.ofEntries(
            Map.entry("sword", "Corte Cruzado"), Map.entry("katana", "Iaijutsu"),
            Map.entry("spear", "Arremesso de Lança"), Map.entry("axe", "Golpe Demolidor"),
            Map.entry("cleaver", "Retalhar"), Map.entry("scythe", "Ceifar"),
            Map.entry("dagger", "Lançar Adaga"), Map.entry("hammer", "Impacto Sísmico"),
            Map.entry("mace", "Égide Explosiva"), Map.entry("shield", "Muro de Escudos"),
            Map.entry("gloves", "Palma de Chi"), Map.entry("quarterstaff", "Rodopio Amplo"),
            Map.entry("bow", "Tiro Certeiro"), Map.entry("crossbow", "Recarga Frenética"),
            Map.entry("wand", "Faísca Arcana"), Map.entry("staff", "Erupção Arcana"),
            Map.entry("book", "Palavra de Poder"), Map.entry("medalion", "Prece"),
            Map.entry("symbol", "Pacto de Sangue"), Map.entry("drum", "Toque de Guerra"),
            Map.entry("lyre", "Acalanto"), Map.entry("horn", "Toque Dissonante"));

    // Descrição jogável de CADA ativa (o efeito real está em cast() abaixo)
    public static final Map<String, String> DESCS = Map.ofEntries(
            Map.entry("sword", "Golpe em X: dano físico no alvo mirado + adjacentes."),
            Map.entry("katana", "Dash cortante 6 blocos à frente, fere todos que atravessar."),
            Map.entry("spear", "Lança como projétil pesado: dano forte + empurrão (headshot vale)."),
            Map.entry("axe", "Pancada que SEMPRE quebra 25% da armadura por 5s."),
            Map.entry("cleaver", "Dano + sangramento; cura 40% do dano causado."),
            Map.entry("scythe", "Arco 180°: dano em todos à frente; alvo <30% HP toma +50%."),
            Map.entry("dagger", "Arremesso instantâneo (12 blocos)."),
            Map.entry("hammer", "Onda no chão (raio 4): dano + mini-stun."),
            Map.entry("mace", "Égide absorve 3s; ao expirar EXPLODE (raio 4) com dano ∝ sua armadura."),
            Map.entry("shield", "Você + aliados (raio 6) ganham ABSORÇÃO por tier. Paladino: libera as bênçãos/maldições carregadas."),
            Map.entry("gloves", "Cone frontal de ki: dano MÁGICO + empurrão leve."),
            Map.entry("quarterstaff", "Giro em área (raio 3): dano + lentidão."),
            Map.entry("bow", "6s: o PRÓXIMO tiro sai com +dano forte e quebra armadura."),
            Map.entry("crossbow", "6s: a besta recarrega quase instantâneo (janela de fogo rápido)."),
            Map.entry("wand", "Míssil mágico instantâneo no alvo da mira (12 blocos)."),
            Map.entry("staff", "AoE mirado (até 8 blocos, raio 3,5): dano em área + empurrão leve."),
            Map.entry("book", "Debuff no alvo mirado: FRAQUEZA + lentidão (duração por tier)."),
            Map.entry("medalion", "Cura instantânea em você — ou no ALIADO mirado."),
            Map.entry("symbol", "Paga 2 HP; dano MÁGICO direto (fura invulnerabilidade breve)."),
            Map.entry("drum", "Pulso: aliados (raio 8) ganham +dano por 6s."),
            Map.entry("lyre", "Pulso de CURA nos aliados (raio 8)."),
            Map.entry("horn", "Inimigos (raio 6): LENTIDÃO + fraqueza."));

    /** Painel da ativa: [nome, descrição, cd em segundos]. */
    public static String[] describe(String type) {
        // A null or unregistered type yields null rather than an empty array, so the panel caller
        // must check for null before indexing.
        if (type == null || !NAMES.containsKey(type)) return null;
        // Seconds come from integer division of the milliseconds: sword 12_000 gives "12", wand
        // 6_000 gives "6". A missing description falls back to an empty string, and a type missing
        // from CD falls back to 12 seconds.
        return new String[]{NAMES.get(type), DESCS.getOrDefault(type, ""),
                String.valueOf(CD.getOrDefault(type, 12_000L) / 1000)};
    }

    /**
     * VARIANTE POR CLASSE — 1 linha dizendo o que ESTA classe faz com ESSA arma.
     * null = a arma não muda nada nessa classe.
     */
    public static final Map<String, Map<String, String>> CLASS_BONUS = Map.ofEntries(
            Map.entry("warrior", Map.of(
                    "sword", "o Corte Cruzado conta como passo básico (AA) do combo",
                    "katana", "cada inimigo cortado −2s do CD do Iaijutsu",
                    "spear", "o arremesso CONSOME seus buffs ativos → dano extra")),
            Map.entry("commander", Map.of(
                    "horn", "o Toque Dissonante reaplica a ORDEM com força cheia por 3s",
                    "shield", "o Muro de Escudos dá +20 de moral",
                    "crossbow", "na Recarga Frenética, virote em alvo do Sinal causa +50%")),
            Map.entry("artificer", Map.of(
                    "crossbow", "a Recarga Frenética dá +15 de energia",
                    "drum", "o Toque de Guerra dá +8 de energia",
                    "gloves", "cada soco dá +3 de energia (Palma de Chi +2 por atingido)")),
            Map.entry("fairy", Map.of(
                    "lyre", "o Acalanto dá +20 de pó",
                    "bow", "Tiro Certeiro disparado VOANDO aplica o encanto",
                    "hammer", "na mão da Fada o martelo bate 2× mais rápido com ½ do dano (sempre)")),
            Map.entry("druida", Map.of(
                    "symbol", "o Pacto aplica o elemento da ESTAÇÃO no alvo",
                    "medalion", "a Prece planta um broto no curado (Regeneração 5s)",
                    "wand", "a Faísca muda de elemento com a estação")),
            Map.entry("pacifier", Map.of(
                    "quarterstaff", "golpes com o bastão NÃO quebram a harmonia",
                    "medalion", "a Prece também põe em TRÉGUA o inimigo mais perto do curado",
                    "lyre", "o Acalanto renova a Trégua/Sono dos inimigos a 8 blocos (+3s)")),
            Map.entry("ninja", Map.of(
                    "katana", "o Iaijutsu devolve 10 de fôlego por inimigo cortado",
                    "dagger", "Lançar Adaga nos 2s após um dash causa +50%",
                    "bow", "flecha disparada em 1,5s após o dash é HEADSHOT garantido")),
            Map.entry("marcher", Map.of(
                    "drum", "o Toque de Guerra dá +20 de ritmo e aplica o passo à tropa por 4s",
                    "mace", "a Égide dá +20 de ritmo",
                    "wand", "a Faísca em alvo marcado pela Fagulha causa +50%")),
            Map.entry("keeper", Map.of(
                    "shield", "o Muro de Escudos enche +25 de Vigília",
                    "mace", "a Égide enche +15 de Vigília",
                    "horn", "o Toque Dissonante abre a aura por 3s e enche +20 de Vigília")),
            Map.entry("reaper", Map.of(
                    "scythe", "Ceifar MARCA o alvo mais perto do arco",
                    "axe", "Golpe Demolidor em MARCADO ignora a armadura (quebra 100% por 2s)",
                    "cleaver", "Retalhar que MATA um marcado gera +1 colheita extra")),
            Map.entry("butcher", Map.of(
                    "cleaver", "Retalhar também aplica o CORTE atual + 3 pilhas de sangramento",
                    "dagger", "Lançar Adaga causa +50% em alvo CORTADO",
                    "gloves", "cada soco em alvo CORTADO gera +1 carne")),
            Map.entry("giant", Map.of(
                    "sword", "o Corte Cruzado alcança adjacentes mais longe × peso",
                    "axe", "com peso ≥ 70% a quebra de armadura é em ÁREA (raio 3)",
                    "hammer", "o Impacto Sísmico ganha raio × peso (4 → 6)")),
            Map.entry("berserker", Map.of(
                    "axe", "quebra o DOBRO (50%) de armadura",
                    "cleaver", "cura 40%→60% com vida baixa",
                    "sword", "+dano × vida faltante")),
            Map.entry("tank", Map.of(
                    "hammer", "atingidos ficam PROVOCADOS",
                    "mace", "detonar a Égide GASTA as bênçãos acumuladas: +25% de dano por bênção gasta",
                    "shield", "o Muro libera as bênçãos/maldições carregadas nos cobertos")),
            Map.entry("assassin", Map.of(
                    "dagger", "crítico pelas COSTAS + kill devolve o CD",
                    "scythe", "<30% HP também é crítico garantido",
                    "katana", "atravessados ficam MARCADOS 5s (2× dano pelas costas)")),
            Map.entry("archer", Map.of(
                    "bow", "Tiro Certeiro conta como HEADSHOT (multiplica a Aljava)",
                    "crossbow", "na janela, virotes ATRAVESSAM",
                    "spear", "+dano por DISTÂNCIA percorrida")),
            Map.entry("monk", Map.of(
                    "gloves", "Palma de Chi carrega o GOLPE do chakra canalizado",
                    "quarterstaff", "atingidos causam −dano 3s",
                    "spear", "ATRAVESSA e RETORNA (bumerangue, hit na ida e na volta)")),
            Map.entry("mage", Map.of(
                    "wand", "Faísca pode ECOAR + escala com Magic Power",
                    "staff", "deixa ZONA ARCANA 3s ferindo quem fica",
                    "quarterstaff", "cada atingido devolve MANA")),
            Map.entry("healer", Map.of(
                    "medalion", "Prece pulsa a AURA consagrada",
                    "book", "vira PALAVRA DE FÉ (+HoT nos aliados perto do alvo)",
                    "staff", "a Erupção também CURA aliados no raio")),
            Map.entry("warlock", Map.of(
                    "symbol", "custo de HP pagável com 1 ALMA",
                    "book", "+DoT sombrio (pilha da Combustão Sombria, +1 alma ao consumir)",
                    "scythe", "chance de +1 ALMA por atingido")),
            Map.entry("bardo", Map.of(
                    "drum", "pulso AMPLIFICADO pela PERFORMANCE",
                    "lyre", "pulso AMPLIFICADO pela PERFORMANCE",
                    "horn", "pulso AMPLIFICADO pela PERFORMANCE (+alcance/duração)")),
            Map.entry("invoker", Map.of(
                    "book", "invocações +VELOCIDADE avançando em alvo debuffado",
                    "staff", "Erupção também CURA as invocações",
                    "symbol", "custo de HP pago pela INVOCAÇÃO mais próxima")),
            Map.entry("joker", Map.ofEntries(
                    Map.entry("dagger", "confusão 2s"), Map.entry("wand", "debuff aleatório"),
                    Map.entry("sword", "rouba 1 buff"), Map.entry("katana", "invisível 1s pós-dash"),
                    Map.entry("spear", "enraíza 1,5s"), Map.entry("axe", "medo 2s"),
                    Map.entry("cleaver", "sangramento contagioso"), Map.entry("scythe", "arrasta os atingidos"),
                    Map.entry("hammer", "kb em direções aleatórias"), Map.entry("mace", "confetes (cegueira breve)"),
                    Map.entry("shield", "devolve parte do dano"), Map.entry("gloves", "puxão"),
                    Map.entry("quarterstaff", "atingidos ERRAM o próximo ataque"),
                    Map.entry("bow", "quebra também RESIST MÁGICA"),
                    Map.entry("crossbow", "virotes pregam na parede (stun breve)"),
                    Map.entry("staff", "TROCA de lugar c/ o mais distante"), Map.entry("book", "alvo \"ri\" 1,5s"),
                    Map.entry("medalion", "cura apostada (50% dobro/50% metade)"),
                    Map.entry("symbol", "custo pago pelo alvo debuffado"), Map.entry("drum", "medo breve"),
                    Map.entry("lyre", "sono (slow forte)"), Map.entry("horn", "puxa 2 blocos"))));

    /** Linha da VARIANTE POR CLASSE (null se a arma não muda nada nessa classe). */
    public static String classBonus(String classId, String type) {
        // Either argument being null short-circuits to null before any map lookup.
        if (classId == null || type == null) return null;
        // Two-level lookup: a class id with no entry yields null here, and a class entry without
        // this weapon type yields null from the inner get.
        Map<String, String> m = CLASS_BONUS.get(classId);
        return m == null ? null : m.get(type);
    }

    // ===== estado runtime =====
    // Projéteis em voo (lança e adaga)
    private static final List<Lanca> LANCAS = new ArrayList<>();
    /** Projétil arremessado (lança ou adaga) que avança a cada tick. */
    private static final class Lanca {
        /**
         * The owner is stored as a UUID and resolved again every tick, so a logged-out owner ends
         * the flight. The world is fixed at launch, so the owner moving to another world also
         * removes the projectile.
         */
        final UUID owner; final class_3218 world;
        class_243 pos; class_243 dir;
        /**
         * fura makes the projectile keep flying after a hit; when false, the first new mob struck
         * ends it. volta turns the end of the outbound leg into a return flight instead of
         * removal. cast sets fura true for every spear and false for every dagger.
         */
        final String kind; final float dmg; final boolean fura; final boolean volta;
        /**
         * Two sets keep one hit per mob per direction, so a returning spear can strike the same
         * mob once going out and once coming back.
         */
        final Set<UUID> hitIda = new HashSet<>();
        final Set<UUID> hitVolta = new HashSet<>();
        /**
         * traveled only grows on outbound steps and is left at its last outbound value during the
         * return, which the archer scaling below then keeps reading.
         */
        boolean returning = false; double traveled = 0;   // distância percorrida na ida
        final int tier;
        int age = 0;                                      // ticks em voo (some após 200)
        Lanca(UUID owner, class_3218 w,
              class_243 pos, class_243 dir,
              float dmg, int tier, String kind, boolean fura, boolean volta) {
            this.owner = owner; this.world = w; this.pos = pos; this.dir = dir;
            this.dmg = dmg; this.tier = tier; this.kind = kind; this.fura = fura; this.volta = volta;
        }
    }

    /** Velocidade do projétil em blocos/tick (~32 blocos/s). */
    private static final double LANCA_SPEED = 1.6;
    /** Distância máxima da adaga (blocos). */
    private static final double ADAGA_RANGE = 12.0;
    /** Alcance máximo da lança (blocos). */
    private static final double LANCA_RANGE = 16.0;

    /**
     * Advances every projectile by one step per call, removing finished ones through the iterator
     * so the list can be edited while it is walked. It runs from tick(), and LANCAS is touched
     * only from the code that calls tick() and cast().
     */
    private static void tickLancas(MinecraftServer server) {
        // Skips the iterator allocation on the common case of no projectile in flight.
        if (LANCAS.isEmpty()) return;
        Iterator<Lanca> it = LANCAS.iterator();
        while (it.hasNext()) {
            Lanca la = it.next();
            // Looks the owner up by UUID in the server's player list. A null result means the
            // owner is offline.
            class_3222 owner = server.method_3760().method_14602(la.owner);
            // Three exits share one removal: owner gone, owner in another world, or more than 200
            // ticks of flight. The age test uses pre-increment, so the 201st tick removes it. At
            // 20 ticks per second this is about 10 seconds, a limit mostly reached by boomerangs
            // that keep chasing a moving owner.
            if (owner == null || owner.method_51469() != la.world || ++la.age > 200) { it.remove(); continue; }
            boolean spear = "spear".equals(la.kind);
            // Spear range is 16 blocks and dagger range 12. With LANCA_SPEED 1.6 the range test
            // runs before each move. The dagger moves 7 times (11.2 blocks) and is removed on the
            // 8th step, when traveled reaches 12.8.
            double range = spear ? LANCA_RANGE : ADAGA_RANGE;
            if (la.returning) {
                // BUMERANGUE (Monge): volta ao dono e some ao chegar
                class_243 to = owner.method_33571().method_1020(la.pos);
                // Arrival is when the owner's eye is closer than one step. Without this the
                // projectile would overshoot and oscillate around the owner.
                if (to.method_1033() < LANCA_SPEED) {
                    Vfx.som(la.world, owner, class_3417.field_14698, 0.8f, 1.3f);
                    it.remove(); continue;
                }
                // The direction is recomputed every tick, so the return homes in on the owner even
                // while the owner moves.
                la.dir = to.method_1029();
            }
            // The candidate position is computed first so the block test can reject it before pos
            // changes.
            class_243 next = la.pos.method_1019(la.dir.method_1021(LANCA_SPEED));
            // impacto com bloco sólido acaba o voo imediatamente (ida)
            boolean bateu = !la.world.method_8320(class_2338.method_49638(next))
                    .method_26220(la.world, class_2338.method_49638(next)).method_1110();
            // The || short-circuits, so on a block hit traveled is not incremented. The return leg
            // never enters this branch, so it ignores both blocks and range.
            if (!la.returning && (bateu || (la.traveled += LANCA_SPEED) >= range)) {
                // fim da ida: o bumerangue começa a voltar, os demais somem
                if (la.volta) { la.returning = true; continue; }
                // Non-returning projectiles leave a small burst at their last position, not at the
                // rejected candidate.
                Vfx.burst(la.world, la.pos.field_1352, la.pos.field_1351, la.pos.field_1350,
                        class_2398.field_11205, 6, 0.2);
                it.remove(); continue;
            }
            // The move is committed only after the end-of-flight checks passed.
            la.pos = next;
            Set<UUID> hit = la.returning ? la.hitVolta : la.hitIda;
            boolean parou = false;
            // Hits are living mobs inside a 2×2×2 box centred on the new position. A fast mob can
            // be skipped if it never overlaps a sampled position.
            for (class_1308 m : la.world.method_8390(class_1308.class,
                    new class_238(la.pos.method_1023(1.0, 1.0, 1.0), la.pos.method_1031(1.0, 1.0, 1.0)),
                    class_1309::method_5805)) {
                if (!hit.add(m.method_5667())) continue; // 1 hit por alvo em cada sentido do voo
                // na volta o hit causa metade
                float d = la.returning ? la.dmg * 0.5f : la.dmg;
                // Spear and dagger share the flight code but diverge on impact bonuses. Damage is
                // evaluated at impact, so class checks use the owner's classes at that moment, not
                // at launch.
                if (spear) {
                    // Arqueiro: o dano escala com a distância voada
                    if (hasClass(owner, "archer"))
                        d *= (float) (1.0 + Math.min(1.0, la.traveled / 20.0));
                    // HEADSHOT: acerto bem no alto da hitbox
                    double relH = (la.pos.field_1351 - m.method_23318()) / Math.max(0.1, m.method_17682());
                    if (relH >= 0.75) d *= 1.5f;
                    m.method_5643(la.world.method_48963().method_48802(owner), d);
                    // The knockback uses the horizontal offset from the mob to the owner, with
                    // strength 0.8.
                    m.method_6005(0.8, owner.method_23317() - m.method_23317(), owner.method_23321() - m.method_23321());
                    // Monge: o acerto vira golpe do chakra
                    if (hasClass(owner, "monk"))
                        MonkChakras.applyStrike(owner, m, d);
                    // Coringa: enraíza o alvo por 1,5s
                    if (hasClass(owner, "joker"))
                        m.method_6092(new class_1293(class_1294.field_5909, 30, 6));
                } else {
                    // The back check runs before damage, because the hit can change the mob's
                    // facing or kill it.
                    boolean behind = isBehind(m, owner);
                    // Class multipliers stack multiplicatively when a player matches several
                    // classes: assassin from behind plus butcher on a cut target gives 1.5 × 1.5 =
                    // 2.25.
                    if (hasClass(owner, "assassin") && behind) d *= 1.5f;
                    // Açougueiro: a adaga crava mais fundo no ALVO CORTADO
                    if (hasClass(owner, "butcher")
                            && ButcherCuts.isCortado(m)) d *= 1.5f;
                    // Ninja: a adaga logo após o dash causa +50%
                    if (hasClass(owner, "ninja")
                            && NinjaSeals.posDash(owner)) d *= 1.5f;
                    // Whether the hit will kill is taken from health before the damage call. It is
                    // paired with !isAlive after the call, so a hit that the damage call rejected
                    // does not count as a kill.
                    boolean willKill = m.method_6032() <= d;
                    m.method_5643(la.world.method_48963().method_48802(owner), d);
                    // Assassino pelas COSTAS mata → devolve o CD da próxima ativa
                    if (hasClass(owner, "assassin") && behind && willKill && !m.method_5805())
                        PENDING_CD.put(owner.method_5667(), 500L);
                    if (hasClass(owner, "joker")) confuse(m, la.world, 40);
                }
                Vfx.burst(la.world, m.method_23317(), m.method_23318() + m.method_17682() * 0.6, m.method_23321(),
                        class_2398.field_11205, 8, 0.3);
                // Non-piercing projectiles stop after the first new mob struck, even when the box
                // holds several.
                if (!la.fura) { parou = true; break; }
            }
            // Removal happens outside the mob loop, so the break above only leaves the loop.
            if (parou) { it.remove(); continue; }
            // The trail burst marks the position of each surviving step.
            Vfx.burst(la.world, la.pos.field_1352, la.pos.field_1351, la.pos.field_1350,
                    class_2398.field_11205, 2, 0.1);
        }
    }
    // Janelas e overrides por jogador/alvo
    private static final Map<UUID, Long> PENDING_CD = new HashMap<>();
    /**
     * Value is {expiry in epoch ms, item tier}. It is written by the bow case and taken out by
     * consumeAimedShot.
     */
    private static final Map<UUID, long[]> AIMED_SHOT = new HashMap<>();   // until, tier
    /**
     * Same layout as AIMED_SHOT, written by the crossbow case. inReloadWindow reads only the
     * expiry.
     */
    private static final Map<UUID, long[]> RELOAD_WINDOW = new HashMap<>(); // until, tier
    /**
     * The reflect fraction is kept as raw double bits so one long[] holds both expiry and
     * fraction. It is decoded with Double.longBitsToDouble when read.
     */
    private static final Map<UUID, long[]> SHIELD_REFLECT = new HashMap<>(); // until, fração (bits de double)
    /**
     * Same bit-packed layout. Each drum cast overwrites the previous entry for every ally it
     * reaches, so buffs never stack.
     */
    private static final Map<UUID, long[]> DRUM_BUFF = new HashMap<>(); // until, fração (bits de double)
    /**
     * Keyed by the marked target's UUID, not the attacker's, so any attacker can ask
     * isBackstabMarked about that target.
     */
    private static final Map<UUID, Long> BACKSTAB_MARK = new HashMap<>(); // target -> until

    // Ativas agendadas (explosão da égide, zona arcana ao longo do tempo)
    private record Timed(String kind, UUID player, class_243 pos, long fireAtTick, long endTick, float magnitude, class_3218 world) {}
    /**
     * Pending scheduled effects. fireAtTick and endTick are world game ticks, not wall-clock ms,
     * and are compared with the game time read in tick().
     */
    private static final List<Timed> TIMED = new ArrayList<>();

    /** A mão do tipo: a MAIN-HAND quando ela é da arma, senão a OFF-HAND. */
    public static class_1799 handStack(class_3222 p, String type) {
        // A null type matches no hand.
        if (type == null) return null;
        // The main hand is checked first, so when both hands hold the same weapon type the
        // main-hand stack wins.
        if (type.equals(typeOf(p.method_6047()))) return p.method_6047();
        if (type.equals(typeOf(p.method_6079()))) return p.method_6079();
        return null;
    }

    /**
     * Returns the path part of the item's registry id, the text typeOf matches suffixes against.
     * Empty or null stacks give null, so typeOf can call this without checking first.
     */
    private static String path(class_1799 s) {
        if (s == null || s.method_7960()) return null;
        class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
        return id == null ? null : id.method_12832();
    }

    /**
     * Tipo da ATIVA com a arma na MAIN-HAND tendo prioridade; se a main não tem
     * arma, só um ESCUDO na off-hand conta.
     */
    public static String resolveType(class_3222 p) {
        // Any weapon in the main hand decides the type, even if the off-hand holds a shield.
        String t = typeOf(p.method_6047());
        if (t != null) return t;
        class_1799 off = p.method_6079();
        // In the off-hand only a shield counts, by item class or by a path ending in "_shield". A
        // sword held there alone gives no type through this method.
        if (off.method_7909() instanceof class_1819
                || (path(off) != null && path(off).endsWith("_shield"))) return "shield";
        return null;
    }

    /** Tipo da arma reconhecido pelo PATH do item e, em seguida, pela classe do item. */
    public static String typeOf(class_1799 s) {
        // Path suffixes are tested before the vanilla class checks, so a modded item whose class
        // extends a vanilla weapon still gets its own type. For example, a "gold_scythe" built on
        // the sword class resolves to "scythe", not "sword".
        String p = path(s);
        if (p != null) {
            if (p.endsWith("_katana")) return "katana";
            if (p.endsWith("_cleaver")) return "cleaver";
            if (p.endsWith("_scythe")) return "scythe";
            // Both suffixes share the dagger active and its cooldown.
            if (p.endsWith("_dagger") || p.endsWith("_knife")) return "dagger";
            if (p.endsWith("_spear")) return "spear";
            if (p.endsWith("_quarterstaff")) return "quarterstaff";
            if (p.endsWith("_gloves") || p.endsWith("_glove")) return "gloves";
            // Both spellings map to the sword active.
            if (p.endsWith("_cimitar") || p.endsWith("_scimitar")) return "sword";
            if (p.endsWith("_hammer")) return "hammer";
            if (p.endsWith("_crossbow")) return "crossbow";
            if (p.endsWith("_bow")) return "bow";
            if (p.endsWith("_wand")) return "wand";
            if (p.endsWith("_staff")) return "staff";
            if (p.endsWith("_book")) return "book";
            if (p.endsWith("_medalion")) return "medalion";
            if (p.endsWith("_symbol")) return "symbol";
            if (p.endsWith("_drum")) return "drum";
            if (p.endsWith("_lyre")) return "lyre";
            if (p.endsWith("_horn")) return "horn";
            if (p.endsWith("_shield")) return "shield";
        }
        // Itens vanilla por INSTÂNCIA de item
        if (s != null && !s.method_7960()) {
            if (s.method_7909() instanceof class_1829) return "sword";
            if (s.method_7909() instanceof class_1743) return "axe";
            if (s.method_7909() instanceof class_9362) return "mace";
            if (s.method_7909() instanceof class_1819) return "shield";
            if (s.method_7909() instanceof class_1764) return "crossbow";
            if (s.method_7909() instanceof class_1753) return "bow";
        }
        // Last resort for items named like vanilla weapons but not built on those classes. It
        // comes after the class checks, so class-based detection wins for vanilla-style items.
        if (p != null) {
            if (p.endsWith("_sword")) return "sword";
            if (p.endsWith("_axe")) return "axe";
            if (p.endsWith("_mace")) return "mace";
        }
        // null means no active for this stack, and cast turns that into a failure message.
        return null;
    }

    /**
     * Stack da ATIVA com MAIN-HAND tendo prioridade: devolve a main quando ela é
     * da arma, senão a off-hand.
     */
    private static class_1799 activeStack(class_3222 player) {
        // Mirrors resolveType: the main hand when it holds any weapon, otherwise the off-hand
        // whatever it holds. cast pairs it with resolveType, which fails first when the off-hand
        // is not a shield, so a non-shield off-hand stack is never cast from.
        String t = typeOf(player.method_6047());
        if (t != null) return player.method_6047();
        return player.method_6079();
    }

    /** Cooldown da ativa — um override pendente (kill pelas costas, Iaijutsu do Guerreiro) vence. */
    public static long cooldownMs(class_3222 player, String type) {
        // remove makes the override one-shot: it is consumed even when a type is passed. It is
        // returned as is, without the mastery or talent reductions below.
        Long override = PENDING_CD.remove(player.method_5667());
        if (override != null) return override;
        // A null type resolves from the held items.
        String t = type != null ? type : resolveType(player);
        // Unknown or unresolved types fall back to 12 seconds.
        long cd = t == null ? 12_000L : CD.getOrDefault(t, 12_000L);
        // Maestria ativa: −5% no CD das ativas de arma
        if (RewardAbilities.masteryActive(player))
            cd = Math.round(cd * 0.95);
        // Artífice: MINA POTENTE encurta o CD das ativas de arma
        // (−2%/rank, até −40%)
        int carga = TalentEffectsHelper.getAnyClassRank(player, "mina_potente");
        if (carga > 0 && hasClass(player, "artificer"))
            cd = Math.round(cd * (1.0 - Math.min(0.40, 0.02 * carga)));
        return cd;
    }

    /** Custo de MANA da ativa pelo TIPO: baratas 4, médias 6, caras 8. */
    public static float manaCost(String t) {
        // The price comes from the base table, so mastery and talent reductions do not lower it.
        long cd = t == null ? 12_000L : CD.getOrDefault(t, 12_000L);
        // Thresholds by base cooldown: wand 6_000, dagger 8_000 and katana 10_000 cost 4. Sword
        // 12_000 and drum 18_000 cost 6. Unknown types use 12_000 and cost 6.
        return cd <= 10_000L ? 4f : (cd <= 30_000L ? 6f : 8f);
    }

    /** Nome curto da ativa. */
    public static String displayName(class_3222 player) {
        // Fallback label when no weapon resolves or the type has no name.
        String t = resolveType(player);
        return t == null ? "Ativa da Arma" : NAMES.getOrDefault(t, "Ativa da Arma");
    }

    // ===== helpers de flavor de classe =====

    private static boolean hasClass(class_3222 p, String classId) {
        // Without a server there is no progress state to read, so every class check reads false.
        if (p.method_5682() == null) return false;
        // The state is fetched on every call. cast and tickLancas call this many times per action,
        // each time from the live progress.
        ClassProgress cp = JobProgressState
                .get(p.method_5682()).getClassProgress(p);
        // Either the primary or the secondary class qualifies.
        if (classId.equals(cp.getClassId()) || classId.equals(cp.getSecondClassId())) return true;
        String cross = RewardAbilities.weaponCross(p);
        // A reward cross string of the form "type:class" also grants the class, but only for the
        // weapon type in the main hand. For example "axe:berserker" with an axe in the main hand
        // enables the berserker branches, even when the active itself was cast from the off-hand.
        return cross != null && cross.equals(typeOf(p.method_6047()) + ":" + classId);
    }

    /**
     * A negative tier from MaterialTier is clamped to 0, so every formula "base + tier" starts at
     * its base value.
     */
    private static int tier(class_1799 s) { return Math.max(0, MaterialTier.tierOf(s)); }

    /** Mob mais alinhado com a direção do olho (cosseno acima de 0.55). */
    private static class_1308 aimedMob(class_3222 p, double range) {
        class_243 look = p.method_5828(1.0f);
        class_1308 best = null; double bestScore = 0.55;
        for (class_1308 m : p.method_51469().method_8390(class_1308.class,
                p.method_5829().method_1014(range), class_1309::method_5805)) {
            class_243 to = m.method_19538().method_1031(0, m.method_17682() * 0.5, 0)
                    .method_1020(p.method_33571()).method_1029();
            double dot = to.method_1026(look);
            if (dot > bestScore) { bestScore = dot; best = m; }
        }
        return best;
    }

    /** Alvo na MIRA (raycast curto com tolerância) — pra magia à distância. */
    private static class_1308 rayMob(class_3222 p, double range) {
        // Walks along the look vector from 1 block out in half-block steps. With range 12 that is
        // 23 samples, from 1.0 to 12.0.
        class_243 eye = p.method_33571();
        class_243 look = p.method_5828(1.0f);
        for (double d = 1.0; d <= range; d += 0.5) {
            class_243 at = eye.method_1019(look.method_1021(d));
            // Each sample checks a 1.2-block cube. The first sample with any mob returns its first
            // list entry, so the closest sampled point decides, not the exact closest mob.
            List<class_1308> hits = p.method_51469().method_8390(class_1308.class,
                    new class_238(at.method_1023(0.6, 0.6, 0.6), at.method_1031(0.6, 0.6, 0.6)),
                    class_1309::method_5805);
            if (!hits.isEmpty()) return hits.get(0);
        }
        return null;
    }

    /** TODOS os mobs ao longo da mira, numa faixa estreita. */
    private static List<class_1308> rayMobs(class_3222 p, double range) {
        // Same stepping as rayMob with a slightly wider 1.4-block cube. It gathers every mob once,
        // in the order first sampled.
        List<class_1308> out = new ArrayList<>();
        class_243 eye = p.method_33571();
        class_243 look = p.method_5828(1.0f);
        for (double d = 1.0; d <= range; d += 0.5) {
            class_243 at = eye.method_1019(look.method_1021(d));
            for (class_1308 m : p.method_51469().method_8390(class_1308.class,
                    new class_238(at.method_1023(0.7, 0.7, 0.7), at.method_1031(0.7, 0.7, 0.7)),
                    class_1309::method_5805))
                if (!out.contains(m)) out.add(m);
        }
        return out;
    }

    /** Dono + aliados de party online no raio. */
    private static List<class_3222> allies(
            class_3222 caster, double radius) {
        // The caster is always first, so area buffs and heals built on this list reach the caster
        // even with no party.
        List<class_3222> list = new ArrayList<>();
        list.add(caster);
        // Without the party helper only the caster is returned.
        if (PartyXpHelper.isAvailable()) {
            for (class_3222 m :
                    PartyXpHelper.getNearbyPartyMembers(caster)) {
                // Compares squared distances, so radius 6 admits members up to 36 squared blocks
                // away.
                if (m.method_5858(caster) <= radius * radius) list.add(m);
            }
        }
        return list;
    }

    private static boolean isBehind(class_1309 target,
                                    class_3222 attacker) {
        // Uses the target's look vector and the flat direction to the attacker's position.
        class_243 facing = target.method_5828(1.0f);
        class_243 toAttacker = attacker.method_19538()
                .method_1020(target.method_19538()).method_1029();
        // A dot below −0.3 means the attacker is more than about 107 degrees from where the target
        // faces, i.e. roughly behind it.
        return facing.method_1026(toAttacker) < -0.3;
    }

    /** Avisa o jogador do motivo de um cast que não rolou. */
    private static void fail(class_3222 p, String msg) {
        // The §c prefix is the red text formatting code; the true flag selects the overlay form of
        // the message.
        p.method_7353(class_2561.method_43470("§c" + msg), true);
    }

    // ===== API pra outros sistemas consultarem/consumirem janelas =====

    /** Toque de Guerra ativo no atacante → fração de dano extra, ou 0. */
    public static double drumBonus(class_3222 attacker) {
        // Expiry is checked lazily on read. An expired entry is removed here and then reports 0.
        long[] b = DRUM_BUFF.get(attacker.method_5667());
        if (b == null) return 0;
        if (System.currentTimeMillis() > b[0]) { DRUM_BUFF.remove(attacker.method_5667()); return 0; }
        // Example: a tier-2 drum stores 0.16, read back as the same double.
        return Double.longBitsToDouble(b[1]);
    }

    /** Tiro Certeiro armado → multiplicador do dano e zera (1 tiro). 0 = sem janela. */
    public static float consumeAimedShot(class_3222 attacker,
                                         class_1309 target, float baseAmount) {
        // The entry is removed before the expiry check, so an expired window is also cleared and
        // one call always uses up the shot.
        long[] b = AIMED_SHOT.remove(attacker.method_5667());
        if (b == null || System.currentTimeMillis() > b[0]) return 0f;
        // The tier stored at cast time drives the multiplier, not the bow currently held.
        int t = (int) b[1];
        // quebra 25% da armadura do alvo por 5s
        ArmorBreakManager.apply(target, 0.25f, 100);
        // Coringa: +20% do dano como dano mágico extra
        if (hasClass(attacker, "joker"))
            target.method_5643(attacker.method_51469().method_48963().method_48831(), baseAmount * 0.20f);
        // Example: tier 3 gives 0.78, so base 8 returns 6.24. With the archer ×1.5 the multiplier
        // is 1.17 and the return is 9.36.
        float mult = 0.6f + 0.06f * t;
        if (hasClass(attacker, "archer")) mult *= 1.5f;
        Vfx.burst(attacker.method_51469(), target.method_23317(), target.method_23323(0.8),
                target.method_23321(), class_2398.field_11205, 12, 0.4);
        return baseAmount * mult;
    }

    /**
     * Modo reflexo do Escudo (Coringa): devolve ao agressor a fração do dano
     * recebido, enquanto a janela estiver aberta.
     */
    public static void reflectShield(class_3222 self,
                                     class_1297 attacker, float amount) {
        // Nothing happens unless a joker shield window exists.
        long[] b = SHIELD_REFLECT.get(self.method_5667());
        if (b == null) return;
        // Lazy expiry, same as the other window readers.
        if (System.currentTimeMillis() > b[0]) { SHIELD_REFLECT.remove(self.method_5667()); return; }
        // Only living attackers other than the player themselves are struck back.
        if (!(attacker instanceof class_1309 le) || le == self) return;
        // Example: tier 3 stores 0.36, so a 5-damage hit reflects 1.8.
        float back = amount * (float) Double.longBitsToDouble(b[1]);
        // Reflections of 0.2 or less are dropped, so tiny hits do not trigger a damage call. The
        // source names the shield holder as the attacker.
        if (back > 0.2f) le.method_5643(self.method_51469().method_48963().method_48818(self), back);
    }

    /**
     * Coringa com a janela da Besta aberta: o virote prende o alvo
     * (Lentidão forte por 0,75s).
     */
    public static void jokerBoltPin(class_3222 attacker,
                                    class_1309 target) {
        // Both a joker class and an open reload window are required. The effect lasts 15 ticks at
        // amplifier 6.
        if (!hasClass(attacker, "joker") || !inReloadWindow(attacker)) return;
        target.method_6092(new class_1293(class_1294.field_5909, 15, 6));
    }

    /** O ARQUEIRO atravessa os mobs enquanto a janela da
     *  Besta está aberta (o virote não para no primeiro). */
    public static boolean pierceWindow(class_1309 user) {
        // Only players can qualify, and only while archer and inside the reload window.
        return user instanceof class_3222 sp
                && (hasClass(sp, "archer")) && inReloadWindow(sp);
    }

    /** Janela da Besta (Recarga Frenética) ainda aberta? */
    public static boolean inReloadWindow(class_1309 user) {
        // A null user is treated as having no window.
        if (user == null) return false;
        long[] b = RELOAD_WINDOW.get(user.method_5667());
        if (b == null) return false;
        // An expired entry is deleted on read, so the map only shrinks when queried.
        if (System.currentTimeMillis() > b[0]) { RELOAD_WINDOW.remove(user.method_5667()); return false; }
        return true;
    }

    /** Alvo atravessado pelo Iaijutsu do Assassino (marca de 5s). */
    public static boolean isBackstabMarked(class_1309 target) {
        // Looked up by the target's UUID, as written by the katana case.
        Long exp = BACKSTAB_MARK.get(target.method_5667());
        if (exp == null) return false;
        // Expired marks are removed on read, so the map holds at most one entry per target until
        // it is queried.
        if (System.currentTimeMillis() > exp) { BACKSTAB_MARK.remove(target.method_5667()); return false; }
        return true;
    }

    // ============================ CAST ============================

    /** tick(): projéteis, explosão da égide e zona arcana. */
    public static void tick(MinecraftServer server) {
        // Projectiles advance first and unconditionally; the early return below only skips the
        // scheduled list.
        tickLancas(server);
        if (TIMED.isEmpty()) return;
        Iterator<Timed> it = TIMED.iterator();
        // One game-time reading is shared by all entries of this pass.
        long now = server.method_30002().method_8510();
        while (it.hasNext()) {
            Timed t = it.next();
            class_3218 w = t.world;
            // The shield blast fires once, as soon as the current time reaches fireAtTick.
            if ("egide".equals(t.kind) && now >= t.fireAtTick) {
                class_3222 owner = server.method_3760().method_14602(t.player);
                // The blast follows the owner: it centres on their current position when online,
                // else on where the mace was cast.
                class_243 at = owner != null ? owner.method_19538() : t.pos;
                // The blast area is ±4 blocks horizontally and ±2 vertically around that centre.
                for (class_1308 m : w.method_8390(class_1308.class,
                        new class_238(at.method_1023(4.0, 2.0, 4.0), at.method_1031(4.0, 2.0, 4.0)), class_1309::method_5805)) {
                    // The owner is credited when online. Otherwise a source with no player
                    // attacker is used, so the blast still lands after logout.
                    m.method_5643(owner != null ? w.method_48963().method_48802(owner) : w.method_48963().method_48831(), t.magnitude);
                    if (owner != null && hasClass(owner, "joker"))
                        m.method_6092(new class_1293(class_1294.field_5919, 40, 0));
                }
                Vfx.ring(w, at.field_1352, at.field_1351 + 0.5, at.field_1350, 4.0,
                        class_2398.field_11207, 32);
                if (owner != null) Vfx.som(w, owner, class_3417.field_15152.comp_349(), 0.8f, 1.3f);
                // The entry is removed right after firing so it cannot fire again.
                it.remove();
            } else if ("zona".equals(t.kind)) {
                // The zone is checked for its end before pulsing, so no pulse happens on or after
                // endTick.
                if (now >= t.endTick) { it.remove(); continue; }
                // Pulses only on ticks divisible by 10. Example: a zone from tick 1003 to 1063
                // pulses at 1010, 1020, 1030, 1040, 1050 and 1060, six times.
                if (now % 10 == 0) {
                    server.method_3760().method_14602(t.player);
                    // Each pulse damages every living mob in ±3.5 horizontally and ±2 vertically
                    // around the fixed centre.
                    for (class_1308 m : w.method_8390(class_1308.class,
                            new class_238(t.pos.method_1023(3.5, 2.0, 3.5), t.pos.method_1031(3.5, 2.0, 3.5)), class_1309::method_5805))
                        m.method_5643(w.method_48963().method_48831(), t.magnitude);
                    Vfx.ring(w, t.pos.field_1352, t.pos.field_1351 + 0.2, t.pos.field_1350, 3.5,
                            class_2398.field_11249, 14);
                }
            } else if (now >= t.endTick) {
                // Any other kind is kept until endTick and then dropped.
                it.remove();
            }
        }
    }

    /**
     * Dispara a ATIVA DA ARMA segurada. Retorna true se castou.
     */
    public static boolean cast(class_3222 player) {
        // A null override means the normal main-hand-then-off-hand resolution.
        return cast(player, null);
    }

    /**
     * @param typeOverride quando não é null, a off-hand é a fonte do item.
     *        null = resolver normal (main → off).
     */
    public static boolean cast(class_3222 player, String typeOverride) {
        // Only whether typeOverride is null matters here. The type still comes from typeOf on the
        // chosen stack, never from the override text.
        class_1799 stack = typeOverride != null
                ? player.method_6079() : player.method_6047();
        String type = typeOf(stack);
        // The fallback runs only in normal mode, so an override cast with a non-weapon off-hand
        // fails instead of falling back to the main hand.
        if (type == null && typeOverride == null) {
            // fallback normal: main-hand, senão escudo na off-hand
            type = resolveType(player);
            // activeStack matches resolveType, keeping the tier in line with the stack that
            // supplied the type.
            stack = activeStack(player);
        }
        // The message names the hand that was expected, based on the mode.
        if (type == null) {
            fail(player, typeOverride != null
                    ? "Segure uma arma na mão secundária!"
                    : "Segure uma arma na mão principal!");
            return false;
        }
        class_3218 world = player.method_51469();
        // The tier comes from the stack that supplied the type, so a shield in the off-hand uses
        // its own tier, not the main-hand item's.
        int tier = tier(stack);
        // Wall-clock ms, used for every window written by this cast. Scheduled effects use world
        // ticks instead.
        long now = System.currentTimeMillis();

        switch (type) {
            case "sword" -> {
                // aimedMob picks the best-aligned living mob within a 4.5-block box.
                class_1308 target = aimedMob(player, 4.5);
                if (target == null) { fail(player, "Nenhum alvo na mira!"); return false; }
                // Example: tier 2 deals 5 to the target and 3 (60%) to each neighbour.
                float dmg = 3.0f + tier;
                target.method_5643(world.method_48963().method_48802(player), dmg);
                // adjacentes ao alvo levam 60%; o Gigante alcança mais longe × peso
                double adj = 2.5 + (hasClass(player, "giant") ? 1.5 * GiantWeight.frac(player) : 0.0);
                // The neighbour box is grown around the target's box and excludes the target
                // itself.
                for (class_1308 m : world.method_8390(class_1308.class,
                        target.method_5829().method_1014(adj), e -> e.method_5805() && e != target)) {
                    m.method_5643(world.method_48963().method_48802(player), dmg * 0.6f);
                }
                // Guerreiro: o Corte Cruzado conta como passo básico (AA) do combo
                if (hasClass(player, "warrior"))
                    WarriorChain.onMeleeHit(player, 1f);
                // Coringa: furta o BUFF (efeito benéfico) do alvo
                if (hasClass(player, "joker")) {
                    // The effect list is copied because the loop removes an effect from the target
                    // while walking it.
                    for (class_1293 ef : new ArrayList<>(target.method_6026())) {
                        // Non-beneficial effects are skipped. Only the first beneficial one is
                        // taken because of the break.
                        if (!ef.method_5579().comp_349().method_5573()) continue;
                        target.method_6016(ef.method_5579());
                        player.method_6092(new class_1293(
                                ef.method_5579(), Math.min(200, ef.method_5584()), ef.method_5578()));
                        player.method_7353(class_2561.method_43470(
                                "§d🃏 Roubou " + ef.method_5579().comp_349().method_5560().getString() + "!"), true);
                        break;
                    }
                }
                // Berserker: mais dano quanto menos vida tiver
                if (hasClass(player, "berserker")) {
                    // max(1, maxHealth) keeps the fraction finite if max health were below 1.
                    float missing = 1f - (player.method_6032() / Math.max(1f, player.method_6063()));
                    // Extra hit only above 5% missing health: at 40% health (0.6 missing) with
                    // tier 2 (dmg 5) it adds 3.
                    // The hurt cooldown is zeroed first so this second hit in the same tick lands.
                    if (missing > 0.05f) {
                        target.field_6008 = 0;
                        target.method_5643(world.method_48963().method_48802(player), dmg * missing);
                    }
                }
                Vfx.burst(world, target.method_23317(), target.method_23323(0.7), target.method_23321(),
                        class_2398.field_11227, 6, 0.6);
                Vfx.som(world, player, class_3417.field_14706, 1f, 0.9f);
                return true;
            }
            case "katana" -> {
                // The look vector is read before the dash velocity is set, and the path samples
                // start from the pre-dash feet position.
                class_243 look = player.method_5828(1.0f);
                class_243 from = player.method_19538();
                // The dash sets horizontal velocity to 2.2 × the look direction with a small fixed
                // lift, replacing any existing momentum.
                player.method_18800(look.field_1352 * 2.2, 0.2, look.field_1350 * 2.2);
                player.field_6037 = true;
                // Example: tier 3 gives 5.5 per mob cut.
                float dmg = 2.5f + tier;
                int hits = 0;
                // Samples at 0.5, 1.25, … 5.75 blocks along the look, eight points in all, each
                // testing a box 2.4 wide and from 1 below to 1.5 above the point.
                for (double d = 0.5; d <= 6.0; d += 0.75) {
                    class_243 at = from.method_1019(look.method_1021(d));
                    for (class_1308 m : world.method_8390(class_1308.class,
                            new class_238(at.method_1023(1.2, 1.0, 1.2), at.method_1031(1.2, 1.5, 1.2)),
                            m2 -> m2.method_5805() && m2.field_6235 == 0)) {
                        m.method_5643(world.method_48963().method_48802(player), dmg);
                        // hits counts damage calls, which drives the ninja and warrior rewards
                        // below.
                        hits++;
                        if (hasClass(player, "assassin"))
                            BACKSTAB_MARK.put(m.method_5667(), now + 5000); // marcado por 5s
                    }
                }
                // Ninja: cada corte devolve 10 de fôlego
                if (hasClass(player, "ninja") && hits > 0)
                    NinjaSeals.addFolego(player, 10f * hits);
                // Guerreiro: cada corte tira 2s do CD do Iaijutsu (mínimo 2s)
                if (hasClass(player, "warrior") && hits > 0)
                    PENDING_CD.put(player.method_5667(), Math.max(2000L, 10000L - hits * 2000L));
                // Coringa: o dash te torna INVISÍVEL por ~1s
                if (hasClass(player, "joker"))
                    player.method_6092(new class_1293(class_1294.field_5905, 20, 0));
                // The beam is drawn 1 block above the path, from the start to 6 blocks ahead.
                Vfx.beam(world, from.method_1031(0, 1, 0), from.method_1019(look.method_1021(6.0)).method_1031(0, 1, 0),
                        class_2398.field_11227, 10);
                Vfx.som(world, player, class_3417.field_14706, 1f, 1.4f);
                return true;
            }
            case "spear" -> {
                // Example: tier 2 starts at 5.5 before the warrior bonus.
                float dmg = 3.5f + tier;
                // Guerreiro: CONSOME seus buffs ativos e os converte em dano da lança
                if (hasClass(player, "warrior")) {
                    float extra = 0;
                    // Effects to consume are collected first because removing them while iterating
                    // the live collection would break the loop.
                    List<class_1293> toConsume = new ArrayList<>();
                    for (class_1293 ef : player.method_6026())
                        if (ef.method_5579().comp_349().method_5573()) toConsume.add(ef);
                    for (class_1293 ef : toConsume) {
                        // Per effect: min(4, seconds left × 0.12) × (amplifier + 1). Example: a
                        // beneficial effect at amplifier 1 with 30 s left gives min(4, 3.6) × 2 =
                        // 7.2.
                        extra += Math.min(4f, ef.method_5584() / 20f * 0.12f) * (ef.method_5578() + 1);
                        player.method_6016(ef.method_5579());
                    }
                    // The sum of all consumed effects is capped at 12 extra damage.
                    dmg += Math.min(12f, extra);
                }
                // Monge: a lança atravessa e RETORNA (bumerangue)
                boolean monk = hasClass(player, "monk");
                // The spear starts at the eye with a normalized look direction. Damage is applied
                // later by tickLancas, so buffs consumed above are spent even if the spear hits
                // nothing.
                LANCAS.add(new Lanca(player.method_5667(), world, player.method_33571(),
                        player.method_5828(1.0f).method_1029(), dmg, tier, "spear", true, monk));
                Vfx.som(world, player, class_3417.field_15001.comp_349(), 1f, 0.9f);
                return true;
            }
            case "axe" -> {
                // The axe needs an aimed target and fails without touching anything if none is
                // found.
                class_1308 target = aimedMob(player, 4.5);
                if (target == null) { fail(player, "Nenhum alvo na mira!"); return false; }
                float dmg = 3.0f + tier;
                target.method_5643(world.method_48963().method_48802(player), dmg);
                // quebra 25% da armadura por 5s — Berserker quebra o DOBRO
                float pierce = hasClass(player, "berserker") ? 0.5f : 0.25f;
                // The break lasts 100 ticks at 25%, or 50% for a berserker.
                ArmorBreakManager.apply(target, pierce, 100);
                // Ceifador: golpe em MARCADO quebra TODA a armadura (100% por 2s)
                if (hasClass(player, "reaper") && ReaperMarks.isMarcado(player, target))
                    ArmorBreakManager.apply(target, 1.0f, 40);
                // Gigante pesado: a quebra vira ÁREA (raio 3)
                if (hasClass(player, "giant")
                        && GiantWeight.frac(player) >= 0.7f) {
                    for (class_1308 m : world.method_8390(class_1308.class,
                            target.method_5829().method_1014(3.0), e -> e.method_5805() && e != target)) {
                        ArmorBreakManager.apply(m, pierce, 100);
                    }
                }
                // Coringa: o alvo perde o foco e foge desorientado (medo)
                if (hasClass(player, "joker")) {
                    // Clears the target's current target before pushing it.
                    target.method_5980(null);
                    class_243 away = target.method_19538()
                            .method_1020(player.method_19538()).method_1029();
                    // The push points away from the player with horizontal strength 0.9 and a
                    // small lift.
                    target.method_5762(away.field_1352 * 0.9, 0.2, away.field_1350 * 0.9);
                    target.field_6037 = true;
                    target.method_6092(new class_1293(class_1294.field_5904, 40, 1));
                    target.method_6092(new class_1293(class_1294.field_5911, 40, 1));
                }
                Vfx.burst(world, target.method_23317(), target.method_23323(0.7), target.method_23321(),
                        class_2398.field_11205, 16, 0.5);
                Vfx.som(world, player, class_3417.field_15016, 1f, 0.7f);
                return true;
            }
            case "cleaver" -> {
                class_1308 target = aimedMob(player, 4.5);
                if (target == null) { fail(player, "Nenhum alvo na mira!"); return false; }
                // Example: tier 3 deals 5.5.
                float dmg = 2.5f + tier;
                target.method_5643(world.method_48963().method_48802(player), dmg);
                // Example: tier 3 gives 60 + 24 = 84 ticks.
                target.method_6092(new class_1293(class_1294.field_5920, 60 + tier * 8, 0)); // sangramento
                float healFrac = 0.4f;
                if (hasClass(player, "berserker")) {
                    float missing = 1f - (player.method_6032() / Math.max(1f, player.method_6063()));
                    // Example: a berserker at half health heals 0.4 + 0.1 = 0.5 of dmg. The heal
                    // uses the dmg value, not the health the target actually lost.
                    healFrac += 0.2f * missing; // sede de sangue: até 60%
                }
                player.method_6025(dmg * healFrac);
                // Ceifador: Retalhar que MATA um MARCADO rende +1 colheita
                if (hasClass(player, "reaper") && !target.method_5805()
                        && ReaperMarks.marcaVivaNoAbate(player, target.method_5667()))
                    ReaperMarks.addColheita(player, 1f);
                // Açougueiro: aplica o corte ATUAL + 3 pilhas de sangramento
                if (hasClass(player, "butcher")) {
                    ButcherCuts.applyCut(player, target, ButcherCuts.corte(player), 1f, true);
                    ButcherCuts.addBleed(target, player, 3f);
                }
                // Coringa: o sangramento contagia um inimigo próximo
                if (hasClass(player, "joker")) {
                    // Only the first living neighbour within 3 blocks gets the effect, because of
                    // the break.
                    for (class_1308 m : world.method_8390(class_1308.class,
                            target.method_5829().method_1014(3.0), e -> e.method_5805() && e != target)) {
                        m.method_6092(new class_1293(class_1294.field_5920, 60, 0));
                        break;
                    }
                }
                Vfx.burst(world, target.method_23317(), target.method_23323(0.7), target.method_23321(),
                        class_2398.field_11209, 10, 0.4);
                Vfx.som(world, player, class_3417.field_14840, 1f, 0.8f);
                return true;
            }
            case "scythe" -> {
                class_243 look = player.method_5828(1.0f);
                boolean assassin = hasClass(player, "assassin");
                boolean joker = hasClass(player, "joker");
                boolean warlock = hasClass(player, "warlock");
                int almasFoice = 0;
                // Example: tier 3 gives (2 + 3) × 0.8 = 4.
                float dmg = (2.0f + tier) * 0.8f;
                int hits = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.5), class_1309::method_5805)) {
                    class_243 to = m.method_19538()
                            .method_1020(player.method_19538()).method_1029();
                    // The look is flattened to horizontal and normalized. Mobs with a negative dot
                    // (behind the player's vertical plane) are skipped, leaving a 180-degree front
                    // half.
                    if (to.method_1026(new class_243(look.field_1352, 0, look.field_1350).method_1029()) < 0) continue;
                    float d = dmg;
                    // The mob marked is the first one reached in query order, which this code does
                    // not sort by distance.
                    if (hasClass(player, "reaper") && hits == 0)
                        ReaperMarks.mark(player, m); // o primeiro atingido é marcado
                    // Example: a mob below 30% at tier 3 takes 4 × 1.5 = 6, and with assassin 4 ×
                    // 2.25 = 9.
                    boolean low = m.method_6032() / Math.max(1f, m.method_6063()) < 0.3f;
                    if (low) d *= 1.5f; // ceifa os fracos
                    if (low && assassin) d *= 1.5f; // execução: +50% abaixo de 30%
                    m.method_5643(world.method_48963().method_48802(player), d);
                    // Coringa: puxa os atingidos pra você
                    if (joker) {
                        class_243 pull = player.method_19538()
                                .method_1020(m.method_19538()).method_1029().method_1021(0.7);
                        m.method_5762(pull.field_1352, 0.15, pull.field_1350);
                        m.field_6037 = true;
                    }
                    // Warlock: 25% de chance de +1 alma por atingido
                    if (warlock && player.method_59922().method_43057() < 0.25f) {
                        WarlockSouls.gain(player, 1f);
                        almasFoice++;
                    }
                    hits++;
                }
                if (almasFoice > 0)
                    player.method_7353(class_2561.method_43470(
                            "§5☠ +" + almasFoice + " alma(s) ceifada(s)"), true);
                // The failure is reported after the loop; with zero hits nothing was marked,
                // damaged or gained, so false loses nothing.
                if (hits == 0) { fail(player, "Nenhum alvo no arco da foice!"); return false; }
                Vfx.ring(world, player.method_23317(), player.method_23323(0.8), player.method_23321(), 3.5,
                        class_2398.field_11227, 12);
                Vfx.som(world, player, class_3417.field_14706, 1f, 0.7f);
                return true;
            }
            case "dagger" -> {
                // All dagger bonuses (backstab, cut target, post-dash) are worked out at impact in
                // tickLancas, not here.
                float dmg = 2.0f + tier;
                LANCAS.add(new Lanca(player.method_5667(), world, player.method_33571(),
                        player.method_5828(1.0f).method_1029(), dmg, tier, "dagger", false, false));
                Vfx.som(world, player, class_3417.field_14873, 1f, 1.6f);
                return true;
            }
            case "hammer" -> {
                boolean tank = hasClass(player, "tank");
                boolean joker = hasClass(player, "joker");
                // Example: tier 3 gives (2 + 3) × 0.8 = 4.
                float dmg = (2.0f + tier) * 0.8f;
                int hits = 0;
                // Example: full weight fraction 1.0 gives radius 6, and 0.5 gives 5. The query is
                // a box, so corners reach farther than the radius.
                double raioH = 4 + (hasClass(player, "giant") ? 2.0 * GiantWeight.frac(player) : 0);
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(raioH), class_1309::method_5805)) {
                    m.method_5643(world.method_48963().method_48802(player), dmg);
                    // Every mob hit also gets an effect of 20 ticks at amplifier 4.
                    m.method_6092(new class_1293(class_1294.field_5909, 20, 4));
                    // Tanque: os atingidos ficam PROVOCADOS
                    if (tank) m.method_5980(player);
                    // Coringa: cada um é empurrado numa direção derivada do UUID
                    if (joker) {
                        // Java's % keeps the sign, so the degrees lie in −359..359; cos and sin
                        // accept either sign. The angle comes from the UUID, so the same mob is
                        // always pushed the same way.
                        double ang = (m.method_5667().getLeastSignificantBits() % 360)
                                * Math.PI / 180.0;
                        m.method_6005(0.8, Math.cos(ang), Math.sin(ang));
                    }
                    hits++;
                }
                if (hits == 0) { fail(player, "Nenhum inimigo no raio!"); return false; }
                Vfx.ring(world, player.method_23317(), player.method_23318() + 0.2, player.method_23321(), raioH,
                        class_2398.field_11204, 24);
                Vfx.som(world, player, class_3417.field_15152.comp_349(), 0.6f, 0.6f);
                return true;
            }
            case "mace" -> {
                // égide: absorve 2 + 0.4/tier; explode 3s depois (agendada em TIMED)
                float absorb = 2.0f + tier * 0.4f;
                // Guardião: a Égide enche a Vigília
                if (hasClass(player, "keeper"))
                    KeeperSentinel.addVigilia(player, 15f);
                // Marchador: a Égide dá ritmo
                if (hasClass(player, "marcher"))
                    MarcherCadence.addRitmo(player, 20f);
                // Absorption is capped at 12: 10 existing plus 4 new becomes 12.
                player.method_6073(Math.min(12f, player.method_6067() + absorb));
                // a explosão escala com a ARMADURA do jogador e com o tier do item
                float blast = (float) (player.method_6096() * (0.6 + 0.06 * tier));
                // Paladino: a Égide consome as bênçãos acumuladas → +25%/bênção
                if (hasClass(player, "tank")) {
                    // Blessings are consumed now, at cast time. Example: 2 blessings multiply the
                    // blast by 1.5, so 18 becomes 27.
                    float gastas = PaladinBlessings.consumeAll(player);
                    if (gastas > 0f) {
                        blast *= 1f + 0.25f * gastas;
                        player.method_7353(class_2561.method_43470(String.format(
                                "§6⛨ Égide consumiu %.1f bênção(s): explosão ×%.2f",
                                gastas, 1f + 0.25f * gastas)), true);
                    }
                }
                // Coringa: confetes CEGAM os inimigos ao redor na hora
                if (hasClass(player, "joker")) {
                    for (class_1308 m : world.method_8390(class_1308.class,
                            player.method_5829().method_1014(4.0), class_1309::method_5805))
                        m.method_6092(new class_1293(class_1294.field_5919, 40, 0));
                    Vfx.burst(world, player.method_23317(), player.method_23323(1.0), player.method_23321(),
                            class_2398.field_11248, 30, 1.5);
                }
                // Scheduled 60 game ticks ahead with fireAtTick equal to endTick. The stored
                // magnitude is floored at 2, so a player with no armor still detonates for 2.
                TIMED.add(new Timed("egide", player.method_5667(), player.method_19538(),
                        world.method_8510() + 60, world.method_8510() + 60, Math.max(2f, blast), world));
                Vfx.shell(world, player, class_2398.field_11207, 16);
                Vfx.som(world, player, class_3417.field_14703, 0.8f, 1.4f);
                return true;
            }
            case "shield" -> {
                // PALADINO:
                //   · agachado → cicla o TIPO equipado (sem consumir o cooldown).
                //   · em pé → libera 1 carga da bênção/maldição carregada, e o
                //     Muro segue dando absorção normalmente.
                if (hasClass(player, "tank")) {
                    // Cycling while sneaking returns before any absorption or window is applied.
                    if (player.method_5715()) {
                        int m = PaladinBlessings.cycleTipo(player);
                        player.method_7353(class_2561.method_43470(
                                "§6Tipo equipado: "
                                        + PaladinBlessings.TIPOS[m]
                                        + " §7(modo: "
                                        + PaladinBlessings.MODOS[
                                        PaladinBlessings.modo(player)] + ")"), true);
                        return false; // cicla, NÃO consome o cooldown
                    }
                    // Standing casts release at most one charge and then fall through to the
                    // normal wall below.
                    float liberadas = PaladinBlessings.release(player, 1);
                    if (liberadas >= 1f) {
                        player.method_7353(class_2561.method_43470(
                                "§6⛨ " + PaladinBlessings.TIPOS[
                                PaladinBlessings.tipo(player)]
                                        + " liberada com " + (int) liberadas + " carga(s)!"), true);
                        Vfx.ring(world, player.method_23317(), player.method_23318() + 0.3, player.method_23321(), 8,
                                class_2398.field_11207, 32);
                        Vfx.som(world, player, class_3417.field_14891, 0.9f, 1.2f);
                    } else {
                        // Sem carga: só avisa; as cargas vêm dos bloqueios
                        player.method_7353(class_2561.method_43470(
                                "§7Sem cargas pra liberar — o Muro só protege (bloqueie golpes pra carregar)."), true);
                    }
                }
                // Coringa: reflete 30% + 2%/tier do dano recebido por 6s
                if (hasClass(player, "joker"))
                    SHIELD_REFLECT.put(player.method_5667(),
                            new long[]{now + 6000, Double.doubleToLongBits(0.30 + 0.02 * tier)});
                // Example: tier 5 gives 5 absorption to each covered player.
                float absorb = 2.0f + tier * 0.6f;
                // Guardião: o Muro sobe a Vigília
                if (hasClass(player, "keeper"))
                    KeeperSentinel.addVigilia(player, 25f);
                // Comandante: o Muro de Escudos dá +20 de moral
                if (hasClass(player, "commander"))
                    CommanderOrders.addMoral(player, 20f);
                // allies includes the caster, so the wall always covers them; each ally's
                // absorption is capped at 12.
                for (class_3222 ally : allies(player, 6.0)) {
                    ally.method_6073(Math.min(12f, ally.method_6067() + absorb));
                    Vfx.shell(world, ally, class_2398.field_11211, 8);
                }
                Vfx.som(world, player, class_3417.field_15150, 1f, 0.8f);
                return true;
            }
            case "gloves" -> {
                class_243 look = player.method_5828(1.0f);
                boolean joker = hasClass(player, "joker");
                boolean monkChi = hasClass(player, "monk");
                float dmg = 2.0f + tier;
                int hits = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.5), class_1309::method_5805)) {
                    class_243 to = m.method_19538()
                            .method_1020(player.method_19538()).method_1029();
                    // The look is flattened and normalized, but the direction to the mob keeps its
                    // height. A dot of at least 0.5 is about 60 degrees to each side on level
                    // ground, and height differences narrow the cone.
                    if (to.method_1026(new class_243(look.field_1352, 0, look.field_1350).method_1029()) < 0.5) continue;
                    // The source used here names no attacker.
                    m.method_5643(world.method_48963().method_48831(), dmg); // dano de ki
                    // Monge: o soco carrega o golpe do chakra
                    if (monkChi) MonkChakras.applyStrike(player, m, dmg);
                    // Açougueiro: socar o CORTADO gera carne
                    if (hasClass(player, "butcher")
                            && ButcherCuts.isCortado(m))
                        ButcherCuts.addCarne(player, 1f);
                    // Artífice: cada atingido dá energia
                    if (hasClass(player, "artificer"))
                        ArtificerModules.addEnergia(player, 2f);
                    // Coringa: PUXA o inimigo (contra o empurrão)
                    if (joker) m.method_6005(0.6, m.method_23317() - player.method_23317(), m.method_23321() - player.method_23321());
                    else m.method_6005(0.5, player.method_23317() - m.method_23317(), player.method_23321() - m.method_23321());
                    hits++;
                }
                // A miss fails after the loop, and no mob was touched.
                if (hits == 0) { fail(player, "Nenhum alvo no cone!"); return false; }
                Vfx.burst(world, player.method_23317() + look.field_1352 * 2, player.method_23323(0.7),
                        player.method_23321() + look.field_1350 * 2,
                        class_2398.field_11236, 4, 0.6);
                Vfx.som(world, player, class_3417.field_14999, 1f, 1.2f);
                return true;
            }
            case "quarterstaff" -> {
                boolean monk = hasClass(player, "monk");
                boolean mage = hasClass(player, "mage");
                boolean joker = hasClass(player, "joker");
                // Example: tier 3 gives (2 + 3) × 0.7 = 3.5.
                float dmg = (2.0f + tier) * 0.7f;
                int hits = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(3.0), class_1309::method_5805)) {
                    m.method_5643(world.method_48963().method_48802(player), dmg);
                    // Every mob hit gets a 40-tick effect at amplifier 1; monk and joker add their
                    // own effects on top.
                    m.method_6092(new class_1293(class_1294.field_5909, 40, 1));
                    if (monk) m.method_6092(new class_1293(class_1294.field_5911, 60, 0));
                    if (joker) m.method_6092(new class_1293(class_1294.field_5919, 30, 0));
                    // Mago: cada atingido devolve MANA
                    if (mage) ManaManager.restore(player, 2f);
                    hits++;
                }
                if (hits == 0) { fail(player, "Nenhum inimigo ao redor!"); return false; }
                Vfx.ring(world, player.method_23317(), player.method_23323(0.6), player.method_23321(), 3.0,
                        class_2398.field_11227, 10);
                Vfx.som(world, player, class_3417.field_14706, 1f, 1.1f);
                return true;
            }
            case "bow" -> {
                // Tiro Certeiro: 6s → o PRÓXIMO tiro sai carregado
                AIMED_SHOT.put(player.method_5667(), new long[]{now + 6000, tier});
                // Arqueira: o Tiro Certeiro conta como HEADSHOT
                if (hasClass(player, "archer"))
                    ArcherQuiver.forceHeadshot(player, now + 6000);
                // Fada: o Tiro Certeiro disparado VOANDO aplica o encanto
                if (hasClass(player, "fairy")
                        && (player.method_31549().field_7479
                        || FairyDust.asasAtivas(player)))
                    FairyDust.armTiroEncantado(player, 6000);
                player.method_7353(class_2561.method_43470("§6🏹 Tiro Certeiro: o próximo tiro em 6s sai carregado!"), true);
                Vfx.shell(world, player, class_2398.field_11205, 10);
                Vfx.som(world, player, class_3417.field_14793.comp_349(), 0.8f, 1.8f);
                return true;
            }
            case "crossbow" -> {
                // Recarga Frenética: 6s de recarga quase instantânea
                if (hasClass(player, "artificer"))
                    ArtificerModules.addEnergia(player, 15f);
                // Read by inReloadWindow, pierceWindow and jokerBoltPin until it expires 6 seconds
                // later.
                RELOAD_WINDOW.put(player.method_5667(), new long[]{now + 6000, tier});
                player.method_7353(class_2561.method_43470("§6🎯 Recarga Frenética: 6s de recarga instantânea!"), true);
                Vfx.shell(world, player, class_2398.field_11205, 10);
                Vfx.som(world, player, class_3417.field_14626.comp_349(), 1f, 1.5f);
                return true;
            }
            case "wand" -> {
                // rayMob takes the first mob along the line of sight within 12 blocks.
                class_1308 target = rayMob(player, 12.0);
                if (target == null) { fail(player, "Nenhum alvo na mira!"); return false; }
                // Example: tier 3 gives 1.5 + 2.4 = 3.9.
                float dmg = 1.5f + tier * 0.8f;
                // Marchador: alvo MARCADO pela Fagulha leva +50% da Faísca
                if (hasClass(player, "marcher")
                        && MarcherCadence.fagulhaAtiva(target))
                    dmg *= 1.5f;
                // Druida: a Faísca aplica o elemento da Estação
                if (hasClass(player, "druida"))
                    DruidSeasons.aplicarElemento(player, target, 1f);
                // Mago: escala com Magic Power
                if (hasClass(player, "mage"))
                    dmg *= (float) (1.0 + 0.1 * Math.max(0, player.method_45325(MmonAttributes.MAGIC_POWER)));
                target.method_5643(world.method_48963().method_48831(), dmg);
                // Mago: chance de ECO (10% + 3%/tier) repete o dano
                if (hasClass(player, "mage") && player.method_59922().method_43057() < 0.1f + tier * 0.03f) {
                    target.field_6008 = 0; // the hurt cooldown would swallow the echo, a second hit in the same tick
                    target.method_5643(world.method_48963().method_48831(), dmg); // eco
                    player.method_7353(class_2561.method_43470("§d✦ Eco!"), true);
                }
                // Coringa: efeito ALEATÓRIO
                if (hasClass(player, "joker")) {
                    // A uniform pick among three outcomes, each about one third.
                    switch (player.method_59922().method_43048(3)) {
                        case 0 -> target.method_6092(new class_1293(class_1294.field_5909, 60, 1));
                        case 1 -> target.method_6092(new class_1293(class_1294.field_5911, 60, 0));
                        default -> confuse(target, world, 40);
                    }
                }
                Vfx.beam(world, player.method_33571(), target.method_19538().method_1031(0, target.method_17682() * 0.6, 0),
                        class_2398.field_11249, 12);
                Vfx.som(world, player, class_3417.field_14545, 0.8f, 1.6f);
                return true;
            }
            case "staff" -> {
                // rayMob reaches only 8 blocks for the staff.
                class_1308 aimed = rayMob(player, 8.0);
                // With a target the centre is its feet. Otherwise it is 6 blocks along the look
                // from the player's feet, not the eye.
                class_243 center = aimed != null ? aimed.method_19538()
                        : player.method_19538().method_1019(player.method_5828(1.0f).method_1021(6.0));
                // Example: tier 3 gives 1.5 + 2.1 = 3.6.
                float dmg = 1.5f + tier * 0.7f;
                boolean joker = hasClass(player, "joker");
                class_1308 farthest = null; double farDist = -1;
                int hits = 0;
                // The hit box is ±3.5 horizontally and ±2 vertically around the centre.
                for (class_1308 m : world.method_8390(class_1308.class,
                        new class_238(center.method_1023(3.5, 2.0, 3.5), center.method_1031(3.5, 2.0, 3.5)), class_1309::method_5805)) {
                    m.method_5643(world.method_48963().method_48831(), dmg);
                    m.method_6005(0.4, player.method_23317() - m.method_23317(), player.method_23321() - m.method_23321());
                    // Squared distance to the player picks the farthest mob hit, which the joker
                    // swap below uses.
                    double d2 = m.method_5858(player);
                    if (d2 > farDist) { farDist = d2; farthest = m; }
                    hits++;
                }
                // Fails before any heal, zone or swap when nothing was hit.
                if (hits == 0) { fail(player, "Nenhum alvo na área!"); return false; }
                // Curandeira: a Erupção também cura os aliados no raio (3,5)
                if (hasClass(player, "healer")) {
                    // allies searches 16 blocks around the caster, then keeps those within 3.5
                    // blocks of the centre (12.25 = 3.5²). A sphere check, unlike the box used for
                    // damage.
                    for (class_3222 ally : allies(player, 16.0))
                        if (ally.method_19538().method_1025(center) <= 12.25)
                            WeaponAffinity.casterHeal(player, ally, 2f + tier * 0.5f);
                }
                // Invocador: a Erupção cura as invocações no raio
                if (hasClass(player, "invoker"))
                    for (class_1308 m : world.method_8390(class_1308.class,
                            new class_238(center.method_1023(3.5, 2.0, 3.5), center.method_1031(3.5, 2.0, 3.5)), class_1309::method_5805))
                        if (player.method_5667().equals(InvokerSummons.ownerOf(m.method_5667())))
                            m.method_6025(2f + tier * 0.6f);
                // Mago: deixa uma ZONA ARCANA no chão que fere por 3s
                if (hasClass(player, "mage"))
                    TIMED.add(new Timed("zona", player.method_5667(), center,
                            world.method_8510(), world.method_8510() + 60, dmg * 0.25f, world));
                if (joker && farthest != null) { // Coringa: troca de lugar com o mais distante
                    // Both positions are captured before teleporting, so the mob lands where the
                    // player stood.
                    class_243 mine = player.method_19538(),
                            theirs = farthest.method_19538();
                    player.method_14251(world, theirs.field_1352, theirs.field_1351, theirs.field_1350,
                            player.method_36454(), player.method_36455());
                    farthest.method_6082(mine.field_1352, mine.field_1351, mine.field_1350, false);
                }
                Vfx.ring(world, center.field_1352, center.field_1351 + 0.3, center.field_1350, 3.5,
                        class_2398.field_11249, 24);
                Vfx.som(world, player, class_3417.field_14858, 0.9f, 1.1f);
                return true;
            }
            case "book" -> {
                class_1308 target = rayMob(player, 12.0);
                if (target == null) { fail(player, "Nenhum alvo na mira!"); return false; }
                // Example: tier 4 gives 100 ticks for both effects.
                int dur = 60 + tier * 10;
                target.method_6092(new class_1293(class_1294.field_5911, dur, 0));
                target.method_6092(new class_1293(class_1294.field_5909, dur, 0));
                // Warlock: DoT sombrio no alvo
                if (hasClass(player, "warlock"))
                    target.method_6092(new class_1293(class_1294.field_5920, 80, 0));
                // Curandeira: PALAVRA DE FÉ — regeneração nos ALIADOS perto do alvo
                if (hasClass(player, "healer"))
                    for (class_3222 ally : allies(player, 16.0))
                        if (ally.method_5858(target) <= 25.0)
                            ally.method_6092(new class_1293(class_1294.field_5924, 60, 0));
                // Invocador: as invocações ganham velocidade por 6s
                if (hasClass(player, "invoker"))
                    for (class_1308 m : world.method_8390(class_1308.class,
                            player.method_5829().method_1014(16.0), class_1309::method_5805))
                        if (player.method_5667().equals(InvokerSummons.ownerOf(m.method_5667())))
                            m.method_6092(new class_1293(class_1294.field_5904, 120, 1));
                // Coringa: o alvo "ri" — enfraquecido e perde o foco
                if (hasClass(player, "joker")) {
                    // The joker adds a short, strong effect: 30 ticks at amplifier 4.
                    target.method_6092(new class_1293(class_1294.field_5911, 30, 4));
                    if (target.method_5968() != null) target.method_5980(null);
                }
                Vfx.column(world, target.method_23317(), target.method_23318(), target.method_23321(), 2.0,
                        class_2398.field_11215, 24);
                Vfx.som(world, player, class_3417.field_15203, 0.5f, 1.4f);
                return true;
            }
            case "medalion" -> {
                // Example: tier 5 gives 2 + 4 = 6.
                float heal = 2.0f + tier * 0.8f;
                // Coringa: cura apostada — 50% dobra, 50% metade
                if (hasClass(player, "joker"))
                    heal = player.method_59922().method_43056() ? heal * 2f : heal * 0.5f;
                // cura o ALIADO na MIRA (até 12 blocos) ou você mesmo
                class_3222 target = null;
                class_243 look = player.method_5828(1.0f);
                // Starts at 0.8, so only players within about 37 degrees of the look can be
                // chosen.
                double best = 0.8;
                // Every player in the world is a candidate, not only party members. 144 is 12
                // squared, a 12-block reach.
                for (class_3222 p : world.method_18456()) {
                    if (p == player || p.method_5858(player) > 144) continue;
                    class_243 to = p.method_19538()
                            .method_1020(player.method_19538()).method_1029();
                    double dot = to.method_1026(look);
                    if (dot > best) { best = dot; target = p; }
                }
                // Without an aligned player the caster heals themselves.
                class_3222 healed = target != null ? target : player;
                // Curandeira: cura 25% mais forte
                if (hasClass(player, "healer")) heal *= 1.25f;
                WeaponAffinity.casterHeal(player, healed, heal);
                // Druida: planta um broto (Regeneração 5s)
                if (hasClass(player, "druida"))
                    healed.method_6092(new class_1293(class_1294.field_5924, 100, 0));
                // Pacificador: põe em TRÉGUA o inimigo mais perto do curado
                if (hasClass(player, "pacifier")) {
                    // Picks the living mob nearest to the healed player within a 6-block box, or
                    // none.
                    class_1308 perto = world.method_8390(class_1308.class,
                            healed.method_5829().method_1014(6.0), class_1309::method_5805)
                            .stream().min(Comparator.comparingDouble(m -> m.method_5858(healed))).orElse(null);
                    if (perto != null)
                        PacifierSerenity.aplicarModo(player, perto, 1, 4000);
                }
                Vfx.burst(world, healed.method_23317(), healed.method_23323(0.9), healed.method_23321(),
                        class_2398.field_11201, 6, 0.5);
                Vfx.som(world, player, class_3417.field_14725.comp_349(), 0.9f, 1.4f);
                return true;
            }
            case "symbol" -> {
                // The symbol needs a target on the line of sight within 12 blocks.
                class_1308 target = rayMob(player, 12.0);
                if (target == null) { fail(player, "Nenhum alvo na mira!"); return false; }
                // Druida: o pacto aplica o elemento da ESTAÇÃO no alvo
                if (hasClass(player, "druida"))
                    DruidSeasons.aplicarElemento(player, target, 1.5f);
                // paga 2 HP — ou outra fonte, conforme a classe
                float cost = 2.0f;
                // Payment is tried in order: nearest own summon, then a warlock soul, then a
                // debuffed target for the joker, and the player's own health last. The first that
                // succeeds sets paid and skips the rest.
                boolean paid = false;
                // Invocador: a INVOCAÇÃO MAIS PRÓXIMA paga o pacto com a sua vida
                if (hasClass(player, "invoker")) {
                    // bestD starts at 64 (8 squared). Only summons with more than cost + 1 = 3
                    // health qualify, so the payment cannot kill them.
                    class_1308 payer = null; double bestD = 64;
                    for (class_1308 m : world.method_8390(class_1308.class,
                            player.method_5829().method_1014(8), e -> e.method_5805() && e.method_6032() > cost + 1f))
                        if (player.method_5667().equals(InvokerSummons.ownerOf(m.method_5667()))) {
                            double d = m.method_5858(player);
                            if (d < bestD) { bestD = d; payer = m; }
                        }
                    // The summon's health is set directly, not dealt as damage.
                    if (payer != null) { payer.method_6033(payer.method_6032() - cost); paid = true; }
                }
                if (!paid && hasClass(player, "warlock")
                        && WarlockSouls.spend(player, 1f)) {
                    paid = true;
                    player.method_7353(class_2561.method_43470("§5☠ O pacto foi pago com uma alma."), true);
                }
                // Coringa: em alvo DEBUFFADO, o custo sai da vida dele
                if (!paid && hasClass(player, "joker") && hasDebuff(target)) {
                    // The target's payment is floored at 1 health, so paying cannot kill it.
                    target.method_6033(Math.max(1f, target.method_6032() - cost));
                    paid = true;
                }
                if (!paid) {
                    // The player needs more than 3 health, so paying 2 always leaves more than 1.
                    if (player.method_6032() <= cost + 1f) { fail(player, "Vida insuficiente pro pacto!"); return false; }
                    player.method_6033(player.method_6032() - cost);
                }
                // Example: tier 2 deals 5 through a source that names no attacker.
                float dmg = 3.0f + tier;
                target.method_5643(world.method_48963().method_48831(), dmg);
                // fura a invulnerabilidade breve: alvo ainda em hurtTime perde 1 HP direto
                if (target.method_5805() && target.field_6235 > 0) {
                    target.method_6033(Math.max(0, target.method_6032() - 1f));
                }
                // Gets the nominal dmg value, not the health actually removed.
                WeaponAffinity.casterWarlockProc(player, target, dmg);
                Vfx.beam(world, player.method_33571(), target.method_19538().method_1031(0, target.method_17682() * 0.6, 0),
                        class_2398.field_23114, 12);
                Vfx.som(world, player, class_3417.field_23060.comp_349(), 1f, 0.8f);
                return true;
            }
            case "drum" -> {
                // Example: tier 2 gives 0.16.
                double frac = 0.10 + tier * 0.03; // +dano base, sobe com o tier
                // Bardo: a Performance AMPLIFICA o Toque de Guerra
                double perfB = bardPerf(player);
                // Example: 0.16 at full performance becomes 0.24. Non-bards read performance 0 and
                // keep the base.
                frac *= 1.0 + 0.5 * perfB;                           //  +50% max
                // Artífice: o Toque de Guerra dá energia
                if (hasClass(player, "artificer"))
                    ArtificerModules.addEnergia(player, 8f);
                // Marchador: ritmo + passo aplicado à tropa por 4s
                if (hasClass(player, "marcher")) {
                    MarcherCadence.addRitmo(player, 20f);
                    MarcherCadence.armRufar(player, 4000);
                }
                for (class_3222 ally : allies(player, 8.0)) {
                    // put replaces any older drum buff on that ally, resetting its expiry to 6
                    // seconds from now.
                    DRUM_BUFF.put(ally.method_5667(), new long[]{now + 6000, Double.doubleToLongBits(frac)});
                    Vfx.burst(world, ally.method_23317(), ally.method_23323(1.0), ally.method_23321(),
                            class_2398.field_11224, 6, 0.5);
                }
                // Coringa: medo breve nos inimigos perto do tambor
                if (hasClass(player, "joker")) {
                    for (class_1308 m : world.method_8390(class_1308.class,
                            player.method_5829().method_1014(8.0), class_1309::method_5805)) {
                        m.method_6092(new class_1293(class_1294.field_5909, 30, 1));
                        // Only mobs currently targeting the drummer drop their target; the 30-tick
                        // effect reaches every mob in range.
                        if (m.method_5968() == player) m.method_5980(null);
                    }
                }
                Vfx.som(world, player, class_3417.field_15047.comp_349(), 1.2f, 0.8f);
                return true;
            }
            case "lyre" -> {
                boolean joker = hasClass(player, "joker");
                // Fada: o Acalanto dá +20 de pó
                if (hasClass(player, "fairy"))
                    FairyDust.addPo(player, 20f);
                // Pacificador: renova a Trégua/Sono dos inimigos pacificados perto (+3s)
                if (hasClass(player, "pacifier"))
                    for (class_1308 m : world.method_8390(class_1308.class,
                            player.method_5829().method_1014(8.0), class_1309::method_5805))
                        if (PacifierSerenity.isPacificado(m))
                            PacifierSerenity.aplicarModo(player, m, 1, 3000);
                // Bardo: a performance AMPLIFICA a cura (1.0x→1.5x)
                float lyreMult = 1.0f + 0.5f * (float) bardPerf(player);
                for (class_3222 ally : allies(player, 8.0)) {
                    WeaponAffinity.casterHeal(player, ally, (1.5f + tier * 0.6f) * lyreMult);
                    Vfx.burst(world, ally.method_23317(), ally.method_23323(1.0), ally.method_23321(),
                            class_2398.field_11224, 6, 0.5);
                }
                // Coringa: a canção embala os INIMIGOS — lentidão forte por 2s
                if (joker) {
                    for (class_1308 m : world.method_8390(class_1308.class,
                            player.method_5829().method_1014(8.0), class_1309::method_5805))
                        m.method_6092(new class_1293(class_1294.field_5909, 40, 2));
                }
                Vfx.som(world, player, class_3417.field_15114.comp_349(), 1f, 1.2f);
                return true;
            }
            case "horn" -> {
                boolean joker = hasClass(player, "joker");
                // Bardo: o alcance E a duração se expandem com a Performance (até ×1.5)
                double perfH = bardPerf(player);
                // The radius grows from 6 up to 9 blocks at full performance.
                double raioH = 6.0 * (1.0 + 0.5 * perfH);
                // Example: tier 2 at performance 0.5 gives (60 + 16) × 1.25 = 95 ticks; the cast
                // to int truncates any fraction.
                int durH = (int)((60 + tier * 8) * (1.0 + 0.5 * perfH));
                int hits = 0;
                for (class_1308 m : world.method_8390(class_1308.class,
                        player.method_5829().method_1014(raioH), class_1309::method_5805)) {
                    // Both effects share the same duration. The second is at amplifier 0 and the
                    // first at 1.
                    m.method_6092(new class_1293(class_1294.field_5909, durH, 1));
                    m.method_6092(new class_1293(class_1294.field_5911, durH, 0));
                    // Coringa: PUXA o inimigo na sua direção
                    if (joker) {
                        class_243 pull = player.method_19538()
                                .method_1020(m.method_19538()).method_1029().method_1021(0.8);
                        m.method_5762(pull.field_1352, 0.1, pull.field_1350);
                        m.field_6037 = true;
                    }
                    hits++;
                }
                // Commander and keeper rewards come only after at least one mob was hit.
                if (hits == 0) { fail(player, "Nenhum inimigo no alcance!"); return false; }
                // Comandante: o Toque Dissonante abre a TROMPA por 3s
                if (hasClass(player, "commander"))
                    CommanderOrders.armTrompa(player, 3000);
                // Guardião: abre a AURA por 3s e enche a Vigília
                if (hasClass(player, "keeper")) {
                    // The aura opens for 3 seconds and Vigil fills by 20 on each successful horn.
                    KeeperSentinel.armAura(player, 3000);
                    KeeperSentinel.addVigilia(player, 20f);
                }
                Vfx.ring(world, player.method_23317(), player.method_23323(0.8), player.method_23321(), 6,
                        class_2398.field_11224, 20);
                Vfx.som(world, player, class_3417.field_17266.comp_349(), 0.8f, 0.7f);
                return true;
            }
            default -> {
                // Reached only for a type string without a case above.
                fail(player, "Essa arma não tem ativa (ainda).");
                return false;
            }
        }
    }

    /**
     * True as soon as any active effect is not beneficial. An entity with no effects returns
     * false.
     */
    private static boolean hasDebuff(class_1309 e) {
        for (class_1293 ef : e.method_6026())
            if (!ef.method_5579().comp_349().method_5573()) return true;
        return false;
    }

    /** PERFORMANCE do bardo 0..1 — AMPLIFICA o toque, não SETA o efeito. */
    private static double bardPerf(
            class_3222 p) {
        // Non-bards count as 0, so all amplification formulas collapse to ×1.0.
        if (!hasClass(p, "bardo")) return 0;
        // Performance is scaled by 1/10 and capped at 1. Example: 4 gives 0.4, and 15 gives 1.0.
        return Math.min(1.0, BardPerformance.perf(p) / 10.0);
    }

    /** Confusão: lentidão no alvo e ele briga com o mob mais próximo. */
    private static void confuse(class_1308 target, class_3218 world, int slownessTicks) {
        // The effect is applied first, so a target with no neighbour still gets it.
        target.method_6092(new class_1293(class_1294.field_5909, slownessTicks, 0));
        // o alvo e um mob próximo passam a mirar um no outro
        for (class_1308 other : world.method_8390(class_1308.class,
                target.method_5829().method_1014(5.0), e -> e.method_5805() && e != target)) {
            // Only the first living neighbour within 5 blocks is paired because of the break. The
            // two are set to target each other, and a lone target only gets the effect.
            target.method_5980(other);
            other.method_5980(target);
            break;
        }
    }
}
