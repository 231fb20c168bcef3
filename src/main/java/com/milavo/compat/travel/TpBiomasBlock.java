/*
 * Opens a six-row chest menu listing the biomes a server player has visited, 45 per page with tier
 * filters and a chat name search, and teleports the player to the first sampled point of the
 * chosen biome. Per-player state lives in three static concurrent maps keyed by UUID: last
 * teleport time, filter and page, and a pending name search. A use goes method_55766, then abre,
 * then a Menu click that either calls navClick, which reopens abre with new state, or calls
 * teleporta; slot 52 instead arms a search that onChat consumes. teleporta spirals outward in
 * achaBiomaFinal, hands the landing to ChunkPreload.then, and only then starts the cooldown.
 * register must run before the block exists, since it fills PEDRA_TP and installs the chat hook.
 */
package com.milavo.compat.travel;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.BiomeAnnouncer;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.foods.RadialBiomes;
import com.milavo.compat.jobs.JobProgressState;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3620;
import net.minecraft.class_3917;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_6880;
import net.minecraft.class_747;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Pedra de TP — lista os biomas que o JOGADOR já visitou e teleporta pro
 * bioma escolhido.
 *
 * UI: inventário 6 linhas com 1 papel por bioma VISITADO (nome do bioma como
 * label). Cada papel carrega o biome id no NBT (chave {@code mmon_tp_biome}).
 */
public class TpBiomasBlock extends class_2248 {

    /**
     * 300000 ms is five minutes, which register logs as COOLDOWN_MS / 60000 = 5.
     */
    public static final long COOLDOWN_MS = 300000L;

    /**
     * Holds the System.currentTimeMillis() of each player's last completed teleport; entries are
     * only written in teleporta's callback and never removed, so a missing key means no cooldown.
     */
    private static final Map<UUID, Long> COOLDOWN = new ConcurrentHashMap<>();

    /** Raio máximo (blocos) pra localizar o bioma a partir da origem. */
    private static final int RAIO_BUSCA = 6000;
    /** Passo (blocos) entre amostras na busca. */
    private static final int PASSO = 96;

    /**
     * Stays null until register runs.
     */
    public static class_2248 PEDRA_TP;

    public TpBiomasBlock(class_4970.class_2251 settings) { super(settings); }

    /**
     * Registers the block and its block item under the same id, adds the item to a creative tab
     * and hooks the server chat event used by the name search.
     */
    public static void register() {
        PEDRA_TP = new TpBiomasBlock(class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16014).method_9632(2.5f)
                .method_9626(class_2498.field_27197).method_9631(s -> 9));
        class_2960 id = class_2960.method_60655("mmon-compat", "pedra_tp");
        class_2378.method_10230(class_7923.field_41175, id, PEDRA_TP);
        class_1792 item = class_2378.method_10230(class_7923.field_41178, id,
                new class_1747(PEDRA_TP, new class_1792.class_1793()));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(e -> e.method_45421(item));
        // Busca por nome: intercepta o chat do jogador que pediu a busca.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register(
                (message, sender, params) -> onChat(sender, message.method_44862()));
        MMONCompat.LOGGER.info("[MMON Travel] Pedra de TP registrada (biomas visitados, CD {} min)", COOLDOWN_MS / 60000);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
                                   class_1657 player, class_3965 hit) {
        // The client side returns success without doing anything, so all menu and teleport work
        // happens on the server, and only for server players.
        if (world.method_8608()) return class_1269.field_5812;
        if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
        // cooldownRestante returns whole seconds; 125 s left is shown as "2m5s".
        long resta = cooldownRestante(sp);
        if (resta > 0) {
            sp.method_7353(class_2561.method_43470("§d🌀 Pedra recarregando — espera "
                    + (resta / 60) + "m" + (resta % 60) + "s"), true);
            return class_1269.field_5812;
        }
        abre(sp, pos);
        return class_1269.field_5812;
    }

    // ── Menu de viagem paginado + filtro por tier ───────────────────────────
    // 45 papéis/página + navegação (prev/next/filtros/busca).

    private static final String[] FILTRO_NOME = {
        "Todos", "T0-T2", "T3-T4", "Nether (T5-T7)", "End (T8+)"};
    /**
     * Keeping destinations to slots 0..44 leaves row 5, slots 45..53, free for the navigation
     * buttons that Menu routes to navClick.
     */
    private static final int POR_PAGINA = 45; // linhas 0-4 (slots 0..44); linha 5 = nav

    /**
     * filtro indexes FILTRO_NOME and pagina is 0-based; pagina can run past the last page after
     * next clicks and is clamped by abre.
     */
    private record Estado(int filtro, int pagina) {}
    private static final Map<UUID, Estado> ESTADO = new ConcurrentHashMap<>();
    /** Busca por nome em andamento: origem + deadline (60 s). Intercepta o proximo
     *  chat do jogador (ALLOW_CHAT_MESSAGE) e NAO envia a mensagem. */
    private record Busca(class_2338 origem, long expira) {}
    /**
     * At most one pending search per player; arming a new one overwrites the old entry.
     */
    private static final Map<UUID, Busca> BUSCA = new ConcurrentHashMap<>();

    /**
     * Negative tiers land in filter 1 because of t <= 2; filter 0 and any index outside 1..4
     * accept every biome.
     */
    private static boolean noFiltro(String biomeId, int filtro) {
        int t = BiomeTiers.tierOf(biomeId);
        return switch (filtro) {
            case 1 -> t <= 2;
            case 2 -> t == 3 || t == 4;
            case 3 -> t >= 5 && t <= 7;
            case 4 -> t >= 8;
            default -> true;
        };
    }

    /** Visitados do jogador, ordenados por tier e depois por nome. Tira os
     *  biomas de extensão. */
    private static List<String> visitados(class_3222 sp) {
        // Copies the visited biomes into a new list so removing extension biomes and sorting never
        // touch the stored progress.
        List<String> v = new ArrayList<>(JobProgressState.get(sp.method_5682())
                .getProgress(sp).getVisitedBiomes());
        v.removeIf(BiomeAnnouncer::isExtensao);
        // Tier decides first and the full id string breaks ties, so all tier 2 biomes come before
        // tier 3 ones, which are then alphabetical by namespace and path.
        v.sort(Comparator.<String>comparingInt(BiomeTiers::tierOf).thenComparing(Comparator.naturalOrder()));
        return v;
    }

    /**
     * Rebuilds the whole inventory on every call; the Menu holds no state other than the visible
     * biome list and the stone's position.
     */
    private static void abre(class_3222 sp, class_2338 pos) {
        List<String> todos = visitados(sp);
        if (todos.isEmpty()) {
            sp.method_7353(class_2561.method_43470(
                    "§7Explore o mundo — os biomas que você visitar aparecem aqui."), true);
            return;
        }
        Estado est = ESTADO.getOrDefault(sp.method_5667(), new Estado(0, 0));
        List<String> lista = new ArrayList<>();
        for (String b : todos) if (noFiltro(b, est.filtro())) lista.add(b);
        // Ceiling division with a floor of one page: 46 biomes give (46 + 44) / 45 = 2 pages, and
        // an empty filtered list still gives one page so page 0 stays valid.
        int paginas = Math.max(1, (lista.size() + POR_PAGINA - 1) / POR_PAGINA);
        // Clamps a page pushed too far by the next button back to the last page and stores the
        // clamped value, so the next click starts from a real page.
        int pagina = Math.max(0, Math.min(est.pagina(), paginas - 1));
        est = new Estado(est.filtro(), pagina);
        ESTADO.put(sp.method_5667(), est);

        // Page 1 of 46 biomes takes indices 45..45, one paper; destination slots left unfilled
        // stay empty and clicks on them are ignored.
        List<String> visiveis = lista.subList(pagina * POR_PAGINA,
                Math.min(lista.size(), (pagina + 1) * POR_PAGINA));
        class_1277 inv = new class_1277(54);
        for (int i = 0; i < visiveis.size(); i++) inv.method_5447(i, papel(visiveis.get(i)));

        // Nav (linha 5): 45 prev · 46-50 filtros · 51 info · 52 buscar · 53 next
        inv.method_5447(45, nav(class_1802.field_8107,
                pagina > 0 ? "§e◀ Página anterior" : "§8◀ (primeira página)"));
        class_1792[] icones = {class_1802.field_8529, class_1802.field_8270,
                class_1802.field_20391, class_1802.field_8328, class_1802.field_20399};
        // Counts run over the unfiltered list, so each filter button shows its own total
        // regardless of which filter is active.
        for (int f = 0; f < FILTRO_NOME.length; f++) {
            int n = 0; for (String b : todos) if (noFiltro(b, f)) n++;
            inv.method_5447(46 + f, nav(icones[f],
                    (f == est.filtro() ? "§a✔ " : "§f") + FILTRO_NOME[f] + " §7(" + n + ")"));
        }
        inv.method_5447(51, nav(class_1802.field_8895,
                "§bPágina " + (pagina + 1) + "/" + paginas + " §7· " + lista.size() + " biomas"));
        inv.method_5447(52, nav(class_1802.field_8251, "§d🔎 Buscar por nome §7(digita no chat)"));
        inv.method_5447(53, nav(class_1802.field_8107,
                pagina < paginas - 1 ? "§ePróxima página ▶" : "§8(última página) ▶"));

        // Freezes the slot-to-biome mapping for this menu instance; slot i teleports to
        // fVis.get(i).
        final List<String> fVis = new ArrayList<>(visiveis);
        sp.method_17355(new class_747((syncId, playerInv, player) ->
                new Menu(syncId, playerInv, inv, 6, fVis, pos),
                class_2561.method_43470("🌀 Pedra de TP — " + FILTRO_NOME[est.filtro()])));
    }

    private static class_1799 nav(class_1792 item, String nome) {
        class_1799 st = new class_1799(item);
        st.method_57379(class_9334.field_49631, class_2561.method_43470(nome));
        return st;
    }

    /** Clique nos controles de navegacao (linha 5). Slots 0-44 sao destinos. */
    private static void navClick(class_3222 sp, int slot, class_2338 origem) {
        Estado est = ESTADO.getOrDefault(sp.method_5667(), new Estado(0, 0));
        // Previous stops at page 0; next is not bounded here because abre clamps it when the menu
        // reopens.
        if (slot == 45) ESTADO.put(sp.method_5667(), new Estado(est.filtro(), Math.max(0, est.pagina() - 1)));
        else if (slot == 53) ESTADO.put(sp.method_5667(), new Estado(est.filtro(), est.pagina() + 1));
        else if (slot >= 46 && slot <= 50) ESTADO.put(sp.method_5667(), new Estado(slot - 46, 0));
        else if (slot == 52) {
            // Buscar por nome: fecha a UI e pede no chat; o proximo chat intercepta.
            sp.method_7346();
            // The search stays armed for 60 s and remembers the stone position as the spiral
            // origin.
            BUSCA.put(sp.method_5667(), new Busca(origem, System.currentTimeMillis() + 60_000));
            sp.method_7353(class_2561.method_43470(
                    "§d🔎 Digite no chat parte do nome do bioma (60 s). A mensagem não é enviada pros outros."), false);
            // Returns without reopening because the screen was just closed for typing.
            return;
        } else return;
        // Reopening is queued as a server task instead of opening a new screen inside the click
        // handler.
        sp.method_5682().execute(() -> abre(sp, origem)); // reabre com o novo estado
    }

    /** Normaliza pra busca: sem acento, minusculo, "_" vira espaco. */
    private static String normaliza(String s) {
        // NFD splits accented letters into base letter plus combining mark and \p{M} drops the
        // marks, so "Pântano" becomes "Pantano" before lower-casing.
        String n = Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).replace('_', ' ').trim();
    }

    /** Hook: retorna false SE estiver buscando por nome (a mensagem NAO eh
     *  enviada). Faz o match contra os biomas VISITADOS e teleporta/avisa. */
    public static boolean onChat(class_3222 sp, String texto) {
        // true lets the chat message through; false suppresses it.
        Busca b = BUSCA.get(sp.method_5667());
        if (b == null) return true;                      // nao esta buscando
        // An expired search is dropped and that message is sent normally.
        if (System.currentTimeMillis() > b.expira()) {   // expirou
            BUSCA.remove(sp.method_5667());
            return true;
        }
        // Removed before matching so any single message ends the search; only the several-matches
        // branch arms it again.
        BUSCA.remove(sp.method_5667());
        String q = normaliza(texto);
        // A blank message just cancels the search and is not sent.
        if (q.isEmpty()) return false;
        List<String> achados = new ArrayList<>();
        for (String bio : visitados(sp)) {
            // Matching uses the readable title, so typing "dark for" finds "minecraft:dark_forest"
            // through "Dark Forest" normalized to "dark forest".
            if (normaliza(titulo(bio)).contains(q)) achados.add(bio);
        }
        if (achados.isEmpty()) {
            sp.method_7353(class_2561.method_43470(
                    "§cNenhum bioma visitado com '" + texto + "'. Use a pedra de novo pra tentar outro nome."), false);
            return false;
        }
        if (achados.size() > 1) {
            // Names at most six matches and adds an ellipsis when there are more.
            StringBuilder sb = new StringBuilder("§e" + achados.size() + " biomas batem: ");
            for (int i = 0; i < Math.min(6, achados.size()); i++)
                sb.append(i > 0 ? "§7, " : "").append("§b").append(titulo(achados.get(i)));
            if (achados.size() > 6) sb.append("§7…");
            sp.method_7353(class_2561.method_43470(sb + " §7— digite um nome mais completo:"), false);
            // Re-arms with a fresh 60 s and the same origin so the player can narrow the name.
            BUSCA.put(sp.method_5667(), new Busca(b.origem(), System.currentTimeMillis() + 60_000));
            return false;
        }
        // The cooldown is checked again because a teleport may have happened since the menu was
        // opened.
        if (cooldownRestante(sp) > 0) {
            sp.method_7353(class_2561.method_43470("§d🌀 Pedra recarregando."), true);
            return false;
        }
        final String destino = achados.get(0);
        // The teleport runs as a server task; the message is suppressed either way.
        sp.method_5682().execute(() -> teleporta(sp, destino, b.origem()));
        return false;
    }

    /** Papel representando um bioma visitado (NBT com o biome id). */
    private static class_1799 papel(String biomeId) {
        class_1799 st = new class_1799(class_1802.field_8407);
        // Negative tiers show as T0 in the label only; sorting and filtering still use the raw
        // tier.
        int tier = BiomeTiers.tierOf(biomeId);
        String nome = titulo(biomeId);
        st.method_57379(class_9334.field_49631,
                class_2561.method_43470("§b" + nome + " §7(T" + Math.max(0, tier) + ")"));
        class_2487 nbt = new class_2487();
        // Stores the biome id in custom data; Menu clicks resolve the biome from its own list by
        // slot index, not from this tag.
        nbt.method_10582("mmon_tp_biome", biomeId);
        st.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
        return st;
    }

    /** snake_case → "Fim Escuro". */
    public static String titulo(String biomeId) {
        // Drops the namespace; with no colon indexOf is -1, so the whole string is kept.
        String p = biomeId.substring(biomeId.indexOf(':') + 1);
        StringBuilder b = new StringBuilder();
        // "minecraft:dark_forest" becomes "Dark Forest"; slashes also split words, and only each
        // word's first letter is changed.
        for (String w : p.replace('/', ' ').split("[_ ]")) {
            if (w.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    private static long cooldownRestante(class_3222 sp) {
        Long t = COOLDOWN.get(sp.method_5667());
        if (t == null) return 0;
        // A teleport 100000 ms ago leaves 200000 ms, reported as 200 s; integer division rounds
        // down, so the last partial second reads 0.
        long resta = COOLDOWN_MS - (System.currentTimeMillis() - t);
        return Math.max(0, resta / 1000);
    }

    // ── Menu de viagem ──────────────────────────────────────────────────────
    private static class Menu extends class_1707 {
        private final List<String> biomas;
        private final class_2338 origem;
        private final int slots;
        Menu(int syncId, class_1661 playerInv, class_1277 inv, int rows,
             List<String> biomas, class_2338 origem) {
            // menuType picks the generic container type for the row count; anything outside 1..5
            // falls back to the six-row type used by abre.
            super(menuType(rows), syncId, playerInv, inv, rows);
            // slots (54 here) bounds the container's own slots; higher indices belong to the
            // player inventory.
            this.biomas = biomas; this.origem = origem; this.slots = rows * 9;
        }
        private static class_3917 menuType(int rows) {
            return switch (rows) {
                case 1 -> class_3917.field_18664;
                case 2 -> class_3917.field_18665;
                case 3 -> class_3917.field_17326;
                case 4 -> class_3917.field_18666;
                case 5 -> class_3917.field_18667;
                default -> class_3917.field_17327;
            };
        }
        @Override
        public void method_7593(int slotIndex, int button, class_1713 actionType,
                                class_1657 player) {
            // Every click inside the container is consumed and never reaches super, so papers and
            // buttons cannot be taken; clicks in the player inventory behave normally.
            if (slotIndex >= 0 && slotIndex < slots) {
                if (player instanceof class_3222 sp) {
                    if (slotIndex >= 45) {          // navegacao (linha 5)
                        TpBiomasBlock.navClick(sp, slotIndex, origem);
                        return;
                    }
                    if (slotIndex < biomas.size()) {
                        // The screen is closed before the teleport, which runs directly inside
                        // this click.
                        sp.method_7346();
                        TpBiomasBlock.teleporta(sp, biomas.get(slotIndex), origem);
                    }
                }
                return;
            }
            super.method_7593(slotIndex, button, actionType, player);
        }
        @Override
        public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    }

    private static void teleporta(class_3222 sp, String biomeId, class_2338 origem) {
        class_3218 w = sp.method_51469();
        sp.method_7353(class_2561.method_43470("§d🌀 Procurando " + titulo(biomeId) + "..."), true);
        // The spiral search runs synchronously before any chunk loading.
        class_2338 alvo = achaBiomaFinal(w, biomeId, origem);
        if (alvo == null) {
            sp.method_7353(class_2561.method_43470(
                    "§cNão achei esse bioma num raio de 6000 blocos."), true);
            return;
        }
        // Landing, cooldown and sound all sit inside the callback passed to ChunkPreload.then, so
        // the cooldown starts only when it runs.
        ChunkPreload.then(sp, w, alvo.method_10263(), alvo.method_10260(), () -> {
            int y = alturaPouso(w, alvo.method_10263(), alvo.method_10260());
            sp.method_14251(w, alvo.method_10263() + 0.5, y + 1,
                    alvo.method_10260() + 0.5, sp.method_36454(), sp.method_36455());
            // Set only after moving, so a search that finds nothing costs no cooldown.
            COOLDOWN.put(sp.method_5667(), System.currentTimeMillis());
            // Played at the player's new position.
            w.method_8396(null, sp.method_24515(), class_3417.field_14879, class_3419.field_15248, 1f, 1f);
            sp.method_7353(class_2561.method_43470("§d🌀 " + titulo(biomeId) + "!"), true);
        });
    }

    /** Altura de pouso: conforme o tipo de dimensão, usa direto o heightmap ou
     *  varre de baixo pra cima o 1º solo com 2 blocos livres acima (sem lava).
     *  Se a varredura nada achar, volta pro heightmap. */
    private static int alturaPouso(class_3218 w, int x, int z) {
        // When this dimension-type flag is false the heightmap answer is used directly; otherwise
        // the column is scanned for a floor.
        if (!w.method_8597().comp_643()) {
            return w.method_8624(class_2902.class_2903.field_13197, x, z);
        }
        // Scans from two above the bottom up to eight below the top; the first match from below
        // wins, and the player is placed at y + 1.
        int teto = w.method_31607() + w.method_31605();
        for (int y = w.method_31607() + 2; y < teto - 8; y++) {
            if (solido(w, x, y, z) && passavel(w, x, y + 1, z) && passavel(w, x, y + 2, z))
                return y;
        }
        return w.method_8624(class_2902.class_2903.field_13197, x, z);
    }

    /**
     * A block counts as floor when its collision shape is not empty and it holds no lava.
     */
    private static boolean solido(class_3218 w, int x, int y, int z) {
        class_2338 p = new class_2338(x, y, z);
        class_2680 st = w.method_8320(p);
        return !st.method_26220(w, p).method_1110()
                && !st.method_26227().method_15767(class_3486.field_15518);
    }

    /**
     * Passable means an empty collision shape and no lava, so two such blocks fit a standing
     * player.
     */
    private static boolean passavel(class_3218 w, int x, int y, int z) {
        class_2338 p = new class_2338(x, y, z);
        class_2680 st = w.method_8320(p);
        return st.method_26220(w, p).method_1110()
                && !st.method_26227().method_15767(class_3486.field_15518);
    }

    /** Espiral a partir de `origem`, amostrando o bioma (já remapeado
     *  radialmente) a cada PASSO blocos até RAIO_BUSCA. Retorna o 1º ponto
     *  cujo bioma é `alvoId`, ou null. */
    private static class_2338 achaBiomaFinal(class_3218 w, String alvoId, class_2338 origem) {
        // Biomes come from the generator's biome source and noise sampler, not from loaded chunks,
        // so unloaded terrain can be searched.
        var source = w.method_14178().method_12129().method_12098();
        var multiNoiseSampler = w.method_14178().method_41248().method_42371();
        BiomeTiers.RadialDim dim = BiomeTiers.radialDimOf(w.method_27983());
        // 6000 / 96 = 62 rings, giving 125 × 125 = 15625 samples that reach 62 × 96 = 5952 blocks
        // along each axis.
        int passos = RAIO_BUSCA / PASSO; // 62
        int x = 0, z = 0, dx = 0, dz = -1;
        for (int i = 0; i < (2 * passos + 1) * (2 * passos + 1); i++) {
            int bx = origem.method_10263() + x * PASSO;
            int bz = origem.method_10260() + z * PASSO;
            // The biome source works in quarter-block units, hence >> 2; quart y 16 is block y 64.
            class_6880<class_1959> entry = source.method_38109(
                bx >> 2, 16, bz >> 2, multiNoiseSampler);
            // aplica o remapeamento radial do bioma amostrado
            class_6880<class_1959> remapped = RadialBiomes.remap(entry, bx, bz, dim);
            String id = (remapped != null ? remapped : entry)
                .method_40230()
                .map(k -> k.method_29177().toString())
                .orElse("");
            if (alvoId.equals(id)) {
                // The y of 64 is not used for landing; teleporta takes only x and z and asks
                // alturaPouso for the height.
                return new class_2338(bx, 64, bz);
            }
            // anda em espiral usando a direção (dx,dz) atual
            if (x == z || (x < 0 && x == -z) || (x > 0 && x == 1 - z)) {
                int t = dx; dx = -dz; dz = t;
            }
            x += dx; z += dz;
        }
        return null;
    }
}
