package com.milavo.compat.jobs;

import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

/**
 * Engine de COMBOS de Guerreiro. Cada passo — golpe BÁSICO ("AA") ou ELO — é
 * acumulado numa cadeia e CASADO CONTRA AS RECEITAS a cada passo:
 *
 *  - NENHUMA receita casa → reseta e começa de novo (se o passo abre uma, já abre).
 *  - só prefixos → continua acumulando.
 *  - casou uma INTEIRA → DISPARA esse combo na hora.
 *
 * A cadeia expira se o próximo passo não vier dentro da janela de tempo.
 */
public final class WarriorChain {

    /** Habilidades ELO que podem compor as receitas. */
    public static final Set<String> ELO_ABILITIES = Set.of("shield_charge", "sunder", "estocada", "lamina_imbuida",
        "corte_ligeiro", "war_cry");

    /** Combos de AÇÃO: id, nome, passos, efeito e potência base. */
    public record Recipe(String id, String name, String[] steps, String effect, float pot) {}
    /**
     * Order matters: step() fires the first available recipe whose full length matches, so an
     * earlier recipe wins a tie.
     */
    public static final List<Recipe> RECIPES = List.of(
        new Recipe("investida_brutal", "Investida Brutal", new String[]{"AA", "AA", "shield_charge"}, "execucao",  1.0f),
        new Recipe("guarda_rompida",   "Guarda Rompida",   new String[]{"sunder", "AA", "AA"},        "quebra",    1.0f),
        new Recipe("golpe_perfurante", "Golpe Perfurante", new String[]{"AA", "estocada", "AA"},      "execucao",  1.3f),
        new Recipe("lamina_ecoante",   "Lâmina Ecoante",   new String[]{"lamina_imbuida", "AA", "corte_ligeiro"}, "eco", 1.0f),
        new Recipe("grito_final",      "Grito Final",      new String[]{"AA", "AA", "AA", "war_cry"}, "finisher", 1.5f));

    /**
     * A chain step older than this lapses; the elo_firme talent adds 1500 ms.
     */
    private static final long BASE_WINDOW_MS = 2500L;
    /** Tamanho máximo da cadeia acumulada (a maior receita tem 4 passos). */
    public static final int MAX_STEPS = 4;

    /** Cadeia em ANDAMENTO (sem disparo ainda). */
    private static final Map<UUID, List<String>> TYPED = new HashMap<>();
    /**
     * Time of the last step per player; it restarts the window on every input, including resets.
     */
    private static final Map<UUID, Long> LAST = new HashMap<>();
    /** Combo que acabou de FECHAR (disparo) — mostrado até o próximo input. */
    private static final Map<UUID, String> CLOSED = new HashMap<>();
    /** Escolha do FINISHER (Grito Final): índice em {@link #FINISHER_MODES}. */
    private static final Map<UUID, Integer> MODE = new HashMap<>();
    /** Validade da lâmina imbuída (consumida no 1º golpe). */
    private static final Map<UUID, Long> IMBUED = new HashMap<>();
    /** Fração da carga do ÚLTIMO swing básico — pra o golpe sentir o charge. */
    private static final Map<UUID, Float> LAST_SWING = new HashMap<>();

    /** Os 3 MODOS do FINISHER do Grito Final, cicláveis na UI. */
    public static final String[] FINISHER_MODES = {"⚔ Execução", "🛡 Bastião", "💢 Quebra"};

    private WarriorChain() {}

    // ===== helpers =====
    private static boolean isWarrior(class_3222 player) {
        // Without a server there is no class progress to read, so this counts as not a warrior.
        if (player.method_5682() == null) return false;
        ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
        // Warrior as either the first or the second class is enough.
        return "warrior".equals(cp.getClassId()) || "warrior".equals(cp.getSecondClassId());
    }

    private static long windowMs(class_3222 player) {
        // Example: base 2500 ms, with any rank of elo_firme 2500 + 1500 = 4000 ms.
        return BASE_WINDOW_MS + (TalentEffectsHelper.getAnyClassRank(player, "elo_firme") > 0 ? 1500L : 0L);
    }

    /** Potência dos combos (Ímpeto Contido): +6% por rank. */
    private static float potencia(class_3222 player) {
        // Example: rank 3 gives 1.0 + 0.18 = 1.18.
        return 1.0f + 0.06f * TalentEffectsHelper.getAnyClassRank(player, "impeto_contido");
    }

    /** {@code true} se a receita está liberada e tem TODOS os passos ELO desbloqueados (ou é AA). */
    public static boolean available(class_3222 player, Recipe r) {
        // Each non-AA step needs a talent rank above 0 under the same id as the ability.
        if (!com.milavo.compat.jobs.ClassUnlocksConfig.allowed(player, "combo", r.id())) return false;
        for (String s : r.steps()) {
            if ("AA".equals(s)) continue;
            if (TalentEffectsHelper.getAnyClassRank(player, s) <= 0) return false;
        }
        return true;
    }

    /** Cadeia ATIVAMENTE digitada (vazia se prescrita pela janela). */
    public static List<String> typed(class_3222 player) {
        List<String> t = TYPED.get(player.method_5667());
        if (t == null) return List.of();
        Long last = LAST.get(player.method_5667());
        // The check is inclusive. An expired chain is dropped here, so every caller sees a fresh
        // start after the window.
        if (last != null && System.currentTimeMillis() - last <= windowMs(player)) return t;
        TYPED.remove(player.method_5667());
        return List.of();
    }

    // ===== ENTRADAS =====

    /** GRAVA a fração da carga do último swing básico. */
    public static void recordSwing(class_3222 player, float frac) {
        LAST_SWING.put(player.method_5667(), frac);
        com.milavo.compat.jobs.MmonDebug.msg(player, "swing gravado frac=" + String.format("%.2f", frac));
    }

    /** Consome a FRAÇÃO da carga do último swing (ou null) — pra escalar o dano. */
    public static Float consumeSwing(class_3222 player) {
        // The value is removed, so each recorded swing scales at most one hit. This returns null
        // when nothing was recorded.
        return LAST_SWING.remove(player.method_5667());
    }

    /** Golpe corpo a corpo do guerreiro: avança a cadeia com um passo "AA". */
    public static void onMeleeHit(class_3222 player, float cooledFrac) { // cooledFrac = fração da carga NO MOMENTO DO GOLPE
        // cooledFrac is only logged; the AA step is the same at any charge.
        com.milavo.compat.jobs.MmonDebug.msg(player, "melee hit frac=" + String.format("%.2f", cooledFrac) + " warrior=" + isWarrior(player));
        if (!isWarrior(player)) return;
        step(player, "AA");
    }

    /** Chamado quando o guerreiro LANÇA uma ELO. Avança a cadeia e devolve o
     *  MULTIPLICADOR de potência pelos passos já encadeados. O 1º passo retorna
     *  1.0 (sem bônus ainda). */
    public static float onEloCast(class_3222 player, String abilityId) {
        // Non-warriors get a neutral multiplier and their chain is left untouched.
        if (!isWarrior(player)) return 1.0f;
        // Passos JÁ digitados (antes deste) → dá o bônus correspondente deles.
        int before = prefixLen(player, typed(player));
        // Example: two steps already chained give 1.0 + 0.08 × 2 = 1.16. The bonus counts the
        // steps before this cast, not this one.
        float mult = 1.0f + 0.08f * before; // +8% por passo acumulado
        step(player, abilityId);
        return mult;
    }

    /** Quantos passos da cadeia atual já CASAM algum prefixo de receita (snowball). */
    private static int prefixLen(class_3222 player, List<String> t) {
        if (t.isEmpty()) return 0;
        // This returns the whole chain length as soon as any available recipe has it as a prefix;
        // otherwise it returns 0.
        for (Recipe r : RECIPES)
            if (available(player, r) && isPrefix(t, r.steps())) return t.size();
        return 0;
    }

    // ===== MOTOR =====

    private static boolean isPrefix(List<String> t, String[] steps) {
        // A chain longer than the recipe can never match. An empty chain is a prefix of every
        // recipe.
        if (t.size() > steps.length) return false;
        for (int i = 0; i < t.size(); i++) if (!t.get(i).equals(steps[i])) return false;
        return true;
    }

    /** Avança a cadeia; casa INTEIRA → dispara; só prefixo → acumula; nada → reseta
     *  (abre uma nova se o passo já casa, por prefixo). */
    private static void step(class_3222 player, String s) {
        // The step is added to a copy, so the stored chain changes only in the branches below.
        // typed() has already dropped an expired chain.
        List<String> t = new ArrayList<>(typed(player));
        t.add(s);

        // The completed-combo label lasts only until the next input; it is set again below if this
        // step closes one.
        CLOSED.remove(player.method_5667()); // novo input prescreve a tela do combo anterior

        // Casa receita. Inteira → dispara.
        Recipe done = null;
        boolean prefix = false;
        for (Recipe r : RECIPES) {
            if (!available(player, r)) continue;
            // A full match is checked before the prefix flag and breaks at once, so a closing step
            // fires even if it also extends a longer recipe.
            if (t.size() == r.steps().length && isPrefix(t, r.steps())) { done = r; break; }
            if (isPrefix(t, r.steps())) prefix = true;
        }

        long now = System.currentTimeMillis();
        com.milavo.compat.jobs.MmonDebug.msg(player, "combo passo '" + s + "' → " + t
            + (done != null ? " FECHOU " + done.id() : prefix ? " (prefixo)" : " (reset)"));
        if (done != null) {
            // FECHOU o combo: dispara E guarda a tela "CONCLUÍDO" até o próximo input.
            // A cadeia zera; o último passo vira início da PRÓXIMA se o talento
            // "eco_finisher" estiver ativo.
            fire(player, done);
            // sync shows this label only while the chain is empty, so a chain seeded by
            // eco_finisher is shown instead.
            CLOSED.put(player.method_5667(), done.name());
            List<String> next = new ArrayList<>();
            // The seed is not checked against the recipes here; the next step is matched with it
            // in front.
            if (TalentEffectsHelper.getAnyClassRank(player, "eco_finisher") > 0) next.add(s);
            TYPED.put(player.method_5667(), next);
        } else if (prefix) {
            TYPED.put(player.method_5667(), t);
        } else {
            // nada casou → reseta e começa de novo, abrindo uma nova se o passo já faz
            List<String> restart = new ArrayList<>();
            restart.add(s);
            boolean opens = false;
            for (Recipe r : RECIPES)
                if (available(player, r) && isPrefix(restart, r.steps())) opens = true;
            // A lone step is kept only if it opens an available recipe; otherwise the chain is
            // left empty.
            TYPED.put(player.method_5667(), opens ? restart : new ArrayList<>());
        }
        LAST.put(player.method_5667(), now);
        sync(player);
    }

    private static void fire(class_3222 player, Recipe r) {
        class_3218 world = player.method_51469();
        // Example: Grito Final (1.5) with impeto_contido rank 3 gives 1.5 × 1.18 = 1.77.
        float pot = r.pot() * potencia(player);
        // The 5.0 here matches the radius of the ring effect drawn for most effects.
        class_238 area = player.method_5829().method_1014(5.0);
        List<class_1308> mobs = world.method_8390(class_1308.class, area, class_1309::method_5805);
        switch (r.effect()) {
            case "quebra" -> { // Fraqueza + Armadura Quebrada nos mobs em volta
                for (class_1308 m : mobs) {
                    // Duration 80 × pot, cast to int: pot 1.3 gives 104.
                    m.method_6092(new class_1293(class_1294.field_5911, (int) (80f * pot), 0));
                    // The fraction is capped at 0.5, which 0.25 × pot reaches at pot 2.0.
                    ArmorBreakManager.apply(m, Math.min(0.5f, 0.25f * pot), (int) (100f * pot));
                }
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 5.0, class_2398.field_11205, 20);
            }
            case "eco" -> { // devolve cooldown das habilidades
                // Cooldowns are reduced by 2000 × pot ms, e.g. 2000 at pot 1.0.
                ActiveAbilityHandler.reduceCooldowns(player, (long) (2000f * pot), "");
                Vfx.shell(world, player, class_2398.field_11215, 16);
            }
            case "finisher" -> { // ⛓ FINISHER — o MODO escolhido
                // Mode 0, or anything other than 1 or 2, takes the damage branch.
                int mode = mode(player);
                switch (mode) {
                    case 1 -> { // 🛡 BASTIÃO — escudo de absorção
                        // The current absorption plus 6 × pot, never above 20.
                        player.method_6073(Math.min(20f, player.method_6067() + 6f * pot));
                        Vfx.shell(world, player, class_2398.field_11207, 20);
                    }
                    case 2 -> { // 💢 QUEBRA — fraqueza + armadura quebrada (mais forte)
                        for (class_1308 m : mobs) {
                            m.method_6092(new class_1293(class_1294.field_5911, (int) (120f * pot), 0));
                            // 0.40 × pot reaches the 0.5 cap at pot 1.25, so Grito Final (base
                            // 1.5) always applies 0.5.
                            ArmorBreakManager.apply(m, Math.min(0.5f, 0.40f * pot), (int) (140f * pot));
                        }
                        Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 6.0, class_2398.field_11205, 24);
                    }
                    default -> { // ⚔ EXECUÇÃO — dano forte
                        for (class_1308 m : mobs)
                            m.method_5643(world.method_48963().method_48802(player), 9f * pot);
                        Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 6.0, class_2398.field_38908, 10);
                    }
                }
                Vfx.som(world, player, class_3417.field_17266.comp_349(), 0.8f, 0.8f);
            }
            // Covers "execucao" and any effect string not listed above.
            default -> { // execução: dano extra nos mobs em volta
                for (class_1308 m : mobs)
                    m.method_5643(world.method_48963().method_48802(player), 6.0f * pot);
                Vfx.ring(world, player.method_23317(), player.method_23318(), player.method_23321(), 5.0, class_2398.field_11227, 12);
            }
        }
        Vfx.som(world, player, class_3417.field_14840, 1.0f, 0.8f);
        player.method_7353(net.minecraft.class_2561.method_43470("§6⛓ COMBO: " + r.name() + "!"), true);
        com.milavo.compat.jobs.MmonDebug.msg(player, "combo fechado: " + r.id() + " pot=" + String.format("%.2f", pot) + " mobs=" + mobs.size());
    }

    // ===== FINISHER (Grito Final) — escolha de modo =====

    /** Cicla o MODO do FINISHER; default primeiro uso = 0 (Execução). */
    public static int cycleMode(class_3222 player) {
        int m = com.milavo.compat.jobs.ClassLoadout.next(player, "warrior.finisher",
            mode(player), FINISHER_MODES.length);
        MODE.put(player.method_5667(), m);
        sync(player);
        return m;
    }

    /** Seta o MODO selecionado direto (índice fora do intervalo é ignorado). */
    public static void setMode(class_3222 player, int idx) {
        // MODE holds only valid indices, because sync reads FINISHER_MODES by index.
        if (idx < 0 || idx >= FINISHER_MODES.length) return;
        MODE.put(player.method_5667(), idx);
        sync(player);
    }

    public static int mode(class_3222 player) { return MODE.getOrDefault(player.method_5667(), 0); }

    /** Pacote de INFO das receitas pra UI: por receita, {@code disponivel|nome|steps|efeito}. */
    public static List<String> comboInfo(class_3222 player) {
        List<String> out = new ArrayList<>();
        for (Recipe r : RECIPES) {
            out.add((available(player, r) ? "1" : "0") + "|" + r.name() + "|"
                + String.join(",", r.steps()) + "|" + effectDesc(r));
        }
        return out;
    }

    private static String effectDesc(Recipe r) {
        // The multiplier shows only when it is not 1.0, e.g. " ×1.3" for Golpe Perfurante.
        String pot = r.pot() != 1.0f ? " ×" + String.format("%.1f", r.pot()) : "";
        return switch (r.effect()) {
            case "quebra"    -> "💢 Fraqueza + armadura quebrada no alvo" + pot;
            case "eco"       -> "✨ Eco de dano MÁGICO no alvo" + pot;
            case "finisher"  -> "⛓ Fecha com o FINISHER escolhido (⚔/🛡/💢)" + pot;
            default          -> "⚔ Execução: dano extra no alvo" + pot;
        };
    }

    /** Rótulo público de um passo (pra o HUD). */
    public static String stepLabel(String step) { return label(step); }

    private static String label(String step) {
        return switch (step) {
            case "AA" -> "AA";
            case "shield_charge" -> "Investida";
            case "sunder"        -> "Romper";
            case "estocada"      -> "Estocada";
            case "lamina_imbuida"-> "Lâmina";
            case "corte_ligeiro" -> "Corte";
            case "war_cry"       -> "Grito";
            default -> step;
        };
    }

    // ===== LÂMINA IMBUÍDA =====
    public static void armImbuedBlade(class_3222 player, long durationMs) {
        // The expiry is an absolute time; arming again replaces the previous one.
        IMBUED.put(player.method_5667(), System.currentTimeMillis() + durationMs);
    }

    /** Consome (se ainda válida). One-shot ao 1º golpe após o cast. */
    public static boolean consumeImbued(class_3222 player) {
        // The entry is removed even when it has expired, so a single call always uses it up.
        Long exp = IMBUED.remove(player.method_5667());
        return exp != null && System.currentTimeMillis() <= exp;
    }

    // ===== SYNC =====
    public static void sync(class_3222 player) {
        if (!isWarrior(player)) return;
        List<String> t = typed(player);
        String closed = CLOSED.get(player.method_5667());
        StringBuilder sb = new StringBuilder();
        // The combo label replaces the chain only while no new step has been stored.
        if (closed != null && t.isEmpty()) {
            // Sem NENHUM passo digitado + marca de combo concluído → mostra o combo fechado
            // até o próximo input.
            sb.append("\u00a7a\u2714 ").append(closed);
        } else {
            for (int i = 0; i < t.size(); i++) {
                if (i > 0) sb.append(" \u203a ");
                sb.append(label(t.get(i)));
            }
            if (t.isEmpty()) sb.append("\u00a78(sem combo)");
        }
        sb.append(" \u00a77\u00b7 ").append(FINISHER_MODES[mode(player)]);
        // Envia a cadeia como recurso de classe "combo" pro HUD.
        com.milavo.compat.networking.MmonPayloads.sendClassResource(
            player, "combo", t.size(), MAX_STEPS, mode(player), sb.toString(),
            0);
    }
}
