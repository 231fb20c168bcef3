/*
 * Draws a phone-style menu panel that lists the mod's client screens as app buttons, either
 * grouped under titled categories or, when the static grouping flag is off, as one flat list
 * sorted by a fixed priority. Each frame, the draw method rebuilds the catalogue through layout()
 * and categories(). It lays the buttons out in a three-column grid inside a clipped, scrollable
 * area and records the visible part of each button in the apps list. The click handler tests the
 * mouse against those recorded rectangles, so clicks use the last drawn layout, and only then
 * calls the app's supplier to build its screen. The measured content height feeds the panel height
 * on the next frame, and the mouse wheel moves the scroll offset within it. In pause mode, three
 * side buttons resume play, open options or open the full pause menu.
 */
package com.milavo.compat.wallet.client;

import com.milavo.compat.claims.client.ClaimGridScreen;
import com.milavo.compat.jobs.client.AbilityBindScreen;
import com.milavo.compat.jobs.client.ClassClientState;
import com.milavo.compat.jobs.client.ClassScreen;
import com.milavo.compat.jobs.client.ClassTreeScreen;
import com.milavo.compat.jobs.client.JobsScreen;
import com.milavo.compat.jobs.client.ProfileScreen;
import com.milavo.compat.jobs.client.RecipesScreen;
import com.milavo.compat.leaderboard.client.LeaderboardScreen;
import com.milavo.compat.rewards.client.RewardsScreen;
import com.milavo.compat.shop.client.ShopScreen;
import com.milavo.compat.stats.client.StatsScreen;
import com.milavo.compat.stats.client.WeaponCrossScreen;
import com.milavo.compat.stats.client.WeaponMasteryScreen;
import com.milavo.compat.tamer.client.PetScreen;
import com.milavo.compat.trinkets.client.TrinketsScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_437;

/**
 * Celular estilizado.
 */
public class PhoneScreen extends class_437 {

    /**
     * Hit rectangles from the last frame, cleared and refilled by renderApps; each one is already
     * cut to the visible scroll area, so clicking a button's hidden part misses.
     */
    private final List<App> apps = new ArrayList<>();
    /**
     * Fixed at construction; both drawing and click handling of the three side buttons check it.
     */
    private final boolean pauseMode;

    /**
     * Catalogue entries carry a zero rectangle and only their label, accent and opener matter; the
     * copies stored in apps carry the real on-screen rectangle. The opener is a Supplier, so a
     * screen is built only on click.
     */
    private record App(int x, int y, int w, int h, String label, int accent, Supplier<class_437> opener) {
        boolean hit(double mx, double my) {
            // Half-open bounds: the left and top edges are inside, while x + w and y + h are
            // outside.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * The plain menu, with no side buttons.
     */
    public PhoneScreen() { this(false); }

    /**
     * {@code pauseMode} = aberto como menu de pausa. Com pauseMode o celular
     * ganha 3 botões de menu de pause no canto; sem, é só a tela normal.
     */
    public PhoneScreen(boolean pauseMode) {
        super(class_2561.method_30163("Phone"));
        this.pauseMode = pauseMode;
        // Called on every construction, including through the no-argument constructor, so each
        // reopening of the phone repeats it.
        com.milavo.compat.tutorial.client.TutorialPings.send("phone");
    }

    // largura do painel
    private static final int SCREEN_WIDTH = 260;
    // altura cresce conforme conteúdo (capada à tela; excedente rola)
    private int contentH = 252;
    /**
     * Pixel offset of the content from the top of the app area; the wheel handler and the draw
     * method keep it between 0 and contentH minus the area height.
     */
    private int scroll = 0;
    /**
     * Uses contentH from the previous frame, so the first frame sizes for 252. Example on a
     * 240-pixel-high screen: wanted = 18 + 4 + 252 + 4 = 278, capped to 240 - 16 = 224, and the
     * floor of 78 does not apply.
     */
    private int panelH() {
        int wanted = HEADER_HEIGHT + 4 + contentH + 4;
        return Math.max(78, Math.min(wanted, this.field_22790 - 16));
    }
    private int left() { return (this.field_22789 - SCREEN_WIDTH) / 2; }
    /**
     * Centres the panel vertically; with the 224 example above on a 240 screen, top is 8.
     */
    private int top()  { return (this.field_22790 - panelH()) / 2; }
    private static final int HEADER_HEIGHT = 18;
    private static final int CONTENT_PADDING = 8;
    private static final int BTN_H = 26;
    private static final int GAP = 4;
    private static final int COLS = 3;
    private static final int CAT_H = 12; // altura do título da categoria

    /**
     * Priority order for list mode only. Entries must match App labels exactly, emoji included;
     * labels not found here, such as Maestria, Sinergia, Changelog or loadout labels like 🏔 Peso,
     * sort after every listed label.
     */
    private static final List<String> IMPORTANCIA = List.of(
        "Classe", "Prêmios", "Loja", "📜 Receitas", "Quests", "Jobs", "Talentos", "Skills",
        "⚔ Combos", "🔥 Posturas", "⛨ Bênçãos", "🌑 Sombras", "☯ Chakras",
        "🏹 Aljava", "📖 Grimórios", "✨ Auras", "💀 Almas", "🎵 Bis", "🃏 Truques", "☠ Esquadrão", "⚙ Loadout", "✦ Acessórios", "Stats",
        "🪪 Perfil", "🏰 Guilda", "👥 Party", "🗺 Claim", "⚑ Lojas", "🐾 Pet", "Desafios",
        "👹 Bosses", "📖 Tiers", "📘 Glossário", "👤 Visual", "💬 Feedback");

    // ---------- modo grupos/lista ----------
    private static boolean modoGrupos = true;
    private static final Path PREF_LAYOUT =
        FabricLoader.getInstance().getConfigDir().resolve("mmon-compat").resolve("phone_layout.txt");

    private static boolean lerPrefGrupos() {
        try {
            return Files.exists(PREF_LAYOUT) && "grupos".equals(Files.readString(PREF_LAYOUT).trim());
        } catch (IOException e) { return false; }
    }
    private static void salvarPrefGrupos() {
        try {
            Files.createDirectories(PREF_LAYOUT.getParent());
            Files.writeString(PREF_LAYOUT, modoGrupos ? "grupos" : "lista");
        } catch (IOException ignored) {}
    }

    /** Categoria: título + cor do título + apps. */
    private record Category(String titulo, int cor, List<App> itens) {}

    /**
     * App de loadout da classe primária.
     * Joker: Truques. Invoker: Esquadrão. Demais: tela de loadout da classe.
     */
    private App loadoutApp() {
        // Loadout for the primary class; the id is turned into text before it reaches the shared
        // switch.
        String cls = String.valueOf(ClassClientState.getClassId());
        return loadoutAppFor(cls);
    }

    /** Loadout para QUALQUER classe (primária ou secundária). */
    private App loadoutAppFor(String cls) {
        // Any id not listed gets the generic label; all loadout apps share the accent colour set
        // at the return.
        String label = switch (cls) {
            case "warrior" -> "⚔ Combos";
            case "berserker" -> "🔥 Posturas";
            case "tank" -> "⛨ Bênçãos";
            case "assassin" -> "🌑 Sombras";
            case "monk" -> "☯ Chakras";
            case "archer" -> "🏹 Aljava";
            case "mage" -> "📖 Grimórios";
            case "healer" -> "✨ Auras";
            case "warlock" -> "💀 Almas";
            case "bardo" -> "🎵 Bis";
            case "joker" -> "🃏 Truques";
            case "invoker" -> "☠ Esquadrão";
            case "giant" -> "🏔 Peso";
            case "butcher" -> "🔪 Cortes";
            case "reaper" -> "⚰ Colheita";
            case "keeper" -> "👁 Vigília";
            case "marcher" -> "🥁 Cadência";
            case "ninja" -> "🥷 Selos";
            case "pacifier" -> "🕊 Serenidade";
            case "druida" -> "🌿 Estações";
            case "fairy" -> "🧚 Encantos";
            case "artificer" -> "⚙ Módulos";
            case "commander" -> "📯 Ordens";
            default -> "⚙ Loadout";
        };
        // Only joker and invoker get dedicated screens; every other id, listed above or not, opens
        // ClassLoadoutScreen with that id.
        java.util.function.Supplier<class_437> opener = switch (cls) {
            case "joker" -> () -> new com.milavo.compat.jobs.client.JokerTricksScreen();
            case "invoker" -> () -> new com.milavo.compat.jobs.client.InvokerSquadScreen();
            default -> () -> new com.milavo.compat.jobs.client.ClassLoadoutScreen(cls);
        };
        // The zero rectangle is a placeholder; renderApps creates the positioned copy.
        return new App(0, 0, 0, 0, label, 0xFFFFA940, opener);
    }

    /** Catálogo de apps agrupado por função. */
    private List<Category> categories() {
        // Rebuilt on every call, which means every frame, so class state and the mod-loaded check
        // are read fresh each time. The order of adds is the draw order in grouped mode and the
        // tie order in list mode.
        List<Category> cats = new ArrayList<>();

        // ⚔ COMBATE (classe + talentos + skills + loadout + stats + armas)
        List<App> comb = new ArrayList<>();
        comb.add(new App(0, 0, 0, 0, "Classe", 0xFFE57373, ClassScreen::new));
        comb.add(new App(0, 0, 0, 0, "Talentos", 0xFF9575CD, ClassTreeScreen::new));
        comb.add(new App(0, 0, 0, 0, "Skills", 0xFF4DB6AC,
            AbilityBindScreen::new));
        comb.add(loadoutApp());
        // Classe SECUNDÁRIA: se existir, ganha também o app de loadout dela.
        if (com.milavo.compat.jobs.client.ClassClientState.hasSecondClass()) {
            String sec = String.valueOf(
                com.milavo.compat.jobs.client.ClassClientState.getSecondClassId());
            // If both classes map to the same label, for example two ids outside the switch, two
            // buttons show the same text but open their own class screens.
            comb.add(loadoutAppFor(sec));
        }
        comb.add(new App(0, 0, 0, 0, "Stats", 0xFF64B5F6, StatsScreen::new));
        // MAESTRIA de cada arma (tela separada).
        comb.add(new App(0, 0, 0, 0, "⚔ Maestria", 0xFFE0A04A,
            () -> new WeaponMasteryScreen(this)));
        // Maestrias cruzadas entre armas.
        comb.add(new App(0, 0, 0, 0, "⚔✦ Sinergia", 0xFFE0A04A,
            () -> new WeaponCrossScreen(this)));
        // Seven apps, or eight with a second class, fill three grid rows either way.
        cats.add(new Category("⚔ Combate", 0xFFE57373, comb));

        // 🧰 PROFISSÕES (jobs, lojas, pets, receitas)
        List<App> prof = new ArrayList<>();
        prof.add(new App(0, 0, 0, 0, "Jobs", 0xFF4FC3F7, JobsScreen::new));
        // sem tela própria: o clique pede o menu de lojas ao servidor
        prof.add(new App(0, 0, 0, 0, "⚑ Lojas", 0xFFE8A44A, () -> null));
        prof.add(new App(0, 0, 0, 0, "🐾 Pet", 0xFFCC9966, () -> new PetScreen(this)));
        prof.add(new App(0, 0, 0, 0, "📜 Receitas", 0xFFD7B36A, RecipesScreen::new));
        cats.add(new Category("🧰 Profissões", 0xFF4FC3F7, prof));

        // 🛡 EQUIPAMENTOS (trinkets, loja, cosméticos)
        List<App> equip = new ArrayList<>();
        equip.add(new App(0, 0, 0, 0, "✦ Acessórios", 0xFFD9A03F,
            () -> new TrinketsScreen(this)));
        equip.add(new App(0, 0, 0, 0, "Loja", 0xFF81C784, ShopScreen::new));
        equip.add(new App(0, 0, 0, 0, "👤 Visual", 0xFFCC77EE, () -> new com.milavo.compat.cosmetics.client.CosmeticsScreen(this)));
        cats.add(new Category("🛡 Equipamentos", 0xFF81C784, equip));

        // 📦 RECURSOS (prêmios, quests, bosses, desafios)
        List<App> mundo = new ArrayList<>();
        mundo.add(new App(0, 0, 0, 0, "Prêmios", 0xFFF06292, RewardsScreen::new));
        mundo.add(new App(0, 0, 0, 0, "Quests", 0xFFFFB74D, com.milavo.compat.jobs.client.QuestScreen::new));
        mundo.add(new App(0, 0, 0, 0, "👹 Bosses", 0xFFE05555, () -> new com.milavo.compat.boss.client.BossAlertsScreen(this)));
        mundo.add(new App(0, 0, 0, 0, "Desafios", 0xFFFFD54F, LeaderboardScreen::new));
        cats.add(new Category("📦 Recursos", 0xFFFFB74D, mundo));

        // 👥 SOCIAL (party/guilda, perfil, claims — soft-dep do FTB Chunks)
        List<App> soc = new ArrayList<>();
        // Party and Guild open the same screen class; only the boolean differs, false here and
        // true for the Guild entry.
        soc.add(new App(0, 0, 0, 0, "👥 Party", 0xFF88DDFF, () -> new GuildScreen(this, false)));
        soc.add(new App(0, 0, 0, 0, "🏰 Guilda", 0xFFE8A44A, () -> new GuildScreen(this, true)));
        // PERFIL do jogador.
        soc.add(new App(0, 0, 0, 0, "🪪 Perfil", 0xFF88DDFF,
            () -> new ProfileScreen(this)));
        // The Social category, with Party, Guild and Profile, is always added to the list. The
        // Claim app is only added when ftbchunks is loaded because its screen depends on that
        // mod.
        if (net.fabricmc.loader.api.FabricLoader.getInstance().isModLoaded("ftbchunks")) {
            soc.add(new App(0, 0, 0, 0, "🗺 Claim", 0xFF7FD07F,
                () -> new ClaimGridScreen(this)));
        }
        cats.add(new Category("👥 Social", 0xFFFFD54F, soc));

        // ⚙ AJUDA
        List<App> ajuda = new ArrayList<>();
        ajuda.add(new App(0, 0, 0, 0, "📖 Tiers", 0xFF8AD9C9, () -> new TierWikiScreen(this)));
        ajuda.add(new App(0, 0, 0, 0, "📘 Glossário", 0xFF9AC4E8, () -> new GlossaryScreen(this)));
        ajuda.add(new App(0, 0, 0, 0, "💬 Feedback", 0xFFEE88DD, () -> new FeedbackScreen(this)));
        // changelog interno.
        ajuda.add(new App(0, 0, 0, 0, "📰 Changelog", 0xFFF2D06B, () -> new ChangelogScreen(this)));
        // Changelog is not in IMPORTANCIA, so in list mode it lands among the unranked apps at the
        // end.
        cats.add(new Category("⚙ Ajuda", 0xFF8AD9C9, ajuda));

        return cats;
    }

    /** Em modo lista: todos os apps juntos, sem categoria, por importância. */
    private List<Category> layout() {
        List<Category> cats = categories();
        // Grouped mode draws the categories as built; the rest of the method only runs in list
        // mode.
        if (modoGrupos) return cats;
        List<App> todos = new ArrayList<>();
        for (Category c : cats) todos.addAll(c.itens());
        // List.sort is stable, so apps with equal rank, including every unranked one at MAX_VALUE,
        // keep their category order.
        todos.sort(Comparator.comparingInt(a -> {
            int i = IMPORTANCIA.indexOf(a.label());
            return i < 0 ? Integer.MAX_VALUE : i;
        }));
        // A single category with an empty title: renderApps then draws no title and no separator,
        // since it is also the first.
        return List.of(new Category("", 0x00000000, todos));
    }

    /** Label curto exibido no botão (o label interno continua completo). */
    private static String rotuloDe(String label) {
        // Changes only the drawn text; the badge check, the Lojas click and the list-mode sort
        // compare the full label, so those checks must not use these short forms.
        return switch (label) {
            case "Prêmios" -> "★ Prêmios";
            case "Quests" -> "✔ Quests";
            case "Desafios" -> "🏆 Desafios";
            case "Loja" -> "🛒 Loja";
            case "Stats" -> "❤ Stats";
            case "Classe" -> "⚔ Classe";
            case "Jobs" -> "🧰 Trabalhos";
            case "Talentos" -> "⭐ Talentos";
            case "Skills" -> "⚡ Skills";
            default -> label;
        };
    }

    /** Botão [grupos|lista] no header. [x, y, w, h] */
    private int[] toggleRect() {
        int x = left() + CONTENT_PADDING + this.field_22793.method_1727("Phone") + 8;
        return new int[]{x, top() + 3, 48, 12};
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Dims the whole screen behind the panel.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        int left = left();
        int top  = top();
        int panelH = panelH();

        ctx.method_25294(left, top, left + SCREEN_WIDTH, top + panelH, 0xEE1A1A2E);
        ctx.method_49601(left, top, SCREEN_WIDTH, panelH, 0xFF3A3A5C);

        // Header
        ctx.method_51433(this.field_22793, "Phone", left + CONTENT_PADDING, top + 5, 0xFFFFFFFF, true);

        String wallet = "§a" + formatNumber(WalletClientState.getCash()) + "¢ §d" + formatNumber(WalletClientState.getGemas()) + "◆";
        // Strips each § and the character after it before measuring, so the width counts only
        // visible glyphs and the wallet text ends CONTENT_PADDING from the panel's right edge.
        int ww = this.field_22793.method_1727(wallet.replaceAll("§.", ""));
        ctx.method_51433(this.field_22793, wallet, left + SCREEN_WIDTH - CONTENT_PADDING - ww, top + 5, 0xFFFFFFFF, true);

        // fio separador
        ctx.method_25294(left + 6, top + HEADER_HEIGHT, left + SCREEN_WIDTH - 6, top + HEADER_HEIGHT + 1, 0xFF3A3A5C);

        // ---- área de apps rolável (clip) ----
        int areaY = top + HEADER_HEIGHT + 4;
        // With panelH 224, the area is 224 - 18 - 8 = 198 pixels high, starting 22 pixels below
        // the panel top.
        int areaH = panelH - HEADER_HEIGHT - CONTENT_PADDING;
        // Everything drawn until the matching pop is clipped to the area; content starts at areaY
        // - scroll, so scrolled rows are cut at its edges.
        ctx.method_44379(left, areaY, left + SCREEN_WIDTH, areaY + areaH);
        int usedH = renderApps(ctx, left, areaY - scroll, areaY, areaH, mouseX, mouseY);
        ctx.method_44380();
        // Stored for the next frame's panelH() and for the wheel clamp.
        this.contentH = usedH;

        // barra de rolagem + indicador "MAIS ABAIXO" (caption piscante)
        if (contentH > areaH) {
            int maxScroll = contentH - areaH;
            // Re-clamps in case the content shrank since the last wheel event.
            scroll = Math.min(scroll, maxScroll);
            int trackX = left + SCREEN_WIDTH - 5;
            // Thumb size is proportional to the visible fraction, with a minimum of 12. Example:
            // contentH 300 and areaH 198 give maxScroll 102 and thumbH 39204 / 300 = 130; at
            // scroll 102, thumbY is areaY + 68.
            int thumbH = Math.max(12, areaH * areaH / contentH);
            int thumbY = areaY + (areaH - thumbH) * scroll / Math.max(1, maxScroll);
            ctx.method_25294(trackX, areaY, trackX + 3, areaY + areaH, 0xFF3A3520);
            ctx.method_25294(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFFE8C34A);
            if (scroll < maxScroll) {
                // Toggles every 500 ms between the bright and dim colours.
                boolean on = (System.currentTimeMillis() / 500) % 2 == 0;
                // seta piscante no rodapé avisando que há mais apps abaixo
                int ax = left + SCREEN_WIDTH / 2;
                ctx.method_25294(left + 6, areaY + areaH - 1, left + SCREEN_WIDTH - 6, areaY + areaH,
                    on ? 0xFFE8C34A : 0x88E8C34A);
                ctx.method_27534(this.field_22793, class_2561.method_43470(
                    on ? "§e▼ mais abaixo ▼" : "§6▼ mais abaixo ▼"), ax, areaY + areaH - 10, 0xFFFFFFFF);
            }
        } else {
            // When everything fits, scrolling is disabled and the offset is reset.
            scroll = 0;
        }

        if (pauseMode) {
            // The geometry used here (x = panel right + 6, 18-pixel squares every 22 pixels) must
            // match method_25402, which loops a fixed 3 times.
            String[][] btns = {{"▶", "Voltar ao jogo"}, {"⚙", "Opções"}, {"☰", "Menu completo (sair etc.)"}};
            int bx = left + SCREEN_WIDTH + 6;
            int by = top + HEADER_HEIGHT;
            for (int i = 0; i < btns.length; i++) {
                int y = by + i * 22;
                boolean hov = mouseX >= bx && mouseX < bx + 18 && mouseY >= y && mouseY < y + 18;
                ctx.method_25294(bx, y, bx + 18, y + 18, hov ? 0xEE34345E : 0xEE1A1A2E);
                ctx.method_49601(bx, y, 18, 18, hov ? 0xFF6A6ADC : 0xFF3A3A5C);
                ctx.method_51433(this.field_22793, btns[i][0], bx + 5, y + 5, 0xFFFFFFFF, true);
                if (hov) ctx.method_51438(this.field_22793,
                    class_2561.method_43470(btns[i][1]), mouseX, mouseY);
            }
        }
    }

    /** Renderiza categorias com título e grade de apps; devolve a altura total. */
    private int renderApps(class_332 ctx, int left, int top, int areaY, int areaH, int mouseX, int mouseY) {
        // Rebuilt from scratch each frame, so no stale rectangle survives a scroll or layout
        // change.
        apps.clear();
        int innerLeft = left + CONTENT_PADDING;
        int innerWidth = 240;
        // Each column is 80 pixels wide and each button 76, leaving a 4-pixel gap.
        int colW = innerWidth / COLS;
        int y = top;
        boolean first = true;
        for (Category cat : layout()) {
            if (!first) {
                // Separator drawn before every category except the first, followed by a 5-pixel
                // advance.
                ctx.method_25294(left + 6, y + 1, left + SCREEN_WIDTH - 6, y + 2, 0xFF2E2E48); // fio entre categorias
                y += GAP + 1;
            }
            first = false;
            if (!cat.titulo().isEmpty()) {
                ctx.method_51433(this.field_22793, cat.titulo(), innerLeft, y + 2, cat.cor(), true);
                y += CAT_H;
            }
            List<App> itens = cat.itens();
            for (int i = 0; i < itens.size(); i++) {
                App base = itens.get(i);
                // Fills row by row: index 4 gives column 1, row 1, that is x innerLeft + 80 and y
                // + 30.
                int col = i % COLS;
                int row = i / COLS;
                int bx = innerLeft + col * colW;
                int by = y + row * (BTN_H + GAP);
                int bw = colW - 4;
                // rótulo curto exibido no BOTÃO; o label interno continua o completo.
                String rotulo = rotuloDe(base.label());
                // só hover se o mouse está DENTRO da área visível
                boolean inArea = mouseY >= areaY && mouseY < areaY + areaH;
                // The inArea test stops buttons clipped out of view from lighting up under the
                // cursor.
                boolean hover = inArea && mouseX >= bx && mouseX < bx + bw
                             && mouseY >= by && mouseY < by + BTN_H;
                ctx.method_25294(bx, by, bx + bw, by + BTN_H, hover ? 0xFF3A4A6C : 0xFF24243A);
                ctx.method_49601(bx, by, bw, BTN_H, hover ? base.accent() : 0xFF4A4A6C);
                ctx.method_25294(bx, by, bx + 2, by + BTN_H, base.accent());
                int lw = this.field_22793.method_1727(rotulo);
                // Centres the text within the button width minus the 4-pixel inset on the left,
                // just past the accent strip.
                ctx.method_51433(this.field_22793, rotulo,
                    bx + 4 + (bw - 4 - lw) / 2, by + 9, hover ? 0xFFFFFFFF : 0xFFCCCCDD, false);
                // Prêmios com pendência: borda VERDE piscando + "!".
                if ("Prêmios".equals(base.label())
                        && com.milavo.compat.rewards.client.RewardsClientState.getPendingCount() > 0) {
                    // The pulse swings between 0.2 and 1.0 about every 1.6 s, so the alpha runs
                    // from 51 to 255 on a fixed green.
                    float pulse = (float)(0.6 + 0.4 * Math.sin(System.currentTimeMillis() / 250.0));
                    int green = ((int)(255 * pulse) << 24) | 0x55FF55;
                    ctx.method_49601(bx, by, bw, BTN_H, green);
                    ctx.method_51433(this.field_22793, "!", bx + bw - 8, by + 3, 0xFF55FF55, true);
                }
                // só registra hit-rect da parte visível (clicável = visível)
                if (by + BTN_H > areaY && by < areaY + areaH) {
                    // Example: a button starting 10 pixels above areaY gets y = areaY and height
                    // 16.
                    apps.add(new App(bx, Math.max(by, areaY), bw,
                        Math.min(by + BTN_H, areaY + areaH) - Math.max(by, areaY), base.label(), base.accent(), base.opener()));
                }
            }
            // Advances by whole rows, rounding up: 7 apps take 3 rows, so 3 * 30 + 2 = 92 pixels.
            y += (((itens.size() + COLS - 1) / COLS)) * (BTN_H + GAP) + 2;
        }
        // Since top already includes -scroll, the height returned does not depend on the scroll
        // offset.
        return y - top; // altura total do conteúdo
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmount, double vAmount) {
        int areaH = panelH() - HEADER_HEIGHT - CONTENT_PADDING;
        // Each wheel unit moves 14 pixels, and a positive amount scrolls up; the result is clamped
        // to 0 through contentH - areaH and the event is always consumed.
        scroll = Math.max(0, Math.min(Math.max(0, contentH - areaH), scroll - (int)(vAmount * 14)));
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Side buttons are tested before the app grid, using the same geometry as the draw method.
        if (button == 0 && pauseMode) {
            int bx = left() + SCREEN_WIDTH + 6;
            int by = top() + HEADER_HEIGHT;
            for (int i = 0; i < 3; i++) {
                int y = by + i * 22;
                if (mouseX >= bx && mouseX < bx + 18 && mouseY >= y && mouseY < y + 18) {
                    class_310 mc = class_310.method_1551();
                    switch (i) {
                        case 0 -> method_25419(); // volta ao jogo
                        // Opens the options screen with this phone as its parent.
                        case 1 -> mc.method_1507(new class_429(this, mc.field_1690));
                        case 2 -> mc.method_1507(new class_433(true)); // menu completo
                    }
                    return true;
                }
            }
        }
        if (button == 0) {
            for (App a : apps) {
                if (a.hit(mouseX, mouseY)) {
                    // The target screen is built only now, with the parent from when categories()
                    // ran.
                    class_437 s = a.opener().get();
                    // Only the Lojas entry yields null here. It sends a shops-menu request with an
                    // empty payload and closes the phone; any other null would just close.
                    if (s == null) {
                        if ("⚑ Lojas".equals(a.label())) {
                            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                                new com.milavo.compat.networking.MmonPayloads.RequestShopsMenu(new byte[0]));
                        }
                        this.method_25419();
                        return true;
                    }
                    class_310.method_1551().method_1507(s);
                    return true;
                }
            }
        }
        // Non-left clicks and clicks outside every button fall through to the base handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Não pausa o jogo.
     */
    @Override public boolean method_25421() { return false; }

    private String formatNumber(int value) {
        // Keeps one decimal: 1500 shows as 1.5K and 2345678 as 2.3M. String.format uses the
        // default locale, so the decimal mark may be a comma; values under 1000, negatives
        // included, print as they are.
        if (value >= 1000000) return String.format("%.1fM", value / 1000000.0);
        if (value >= 1000) return String.format("%.1fK", value / 1000.0);
        return String.valueOf(value);
    }
}
