package com.milavo.compat.jobs.client;

import com.milavo.compat.wallet.client.PhoneBackButton;
import com.milavo.compat.wallet.client.WalletClientState;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * GUI da Arvore de Talentos: canvas com pan (arrastar) e zoom (roda), nodes
 * coloridos por tipo, arestas entre eles, alocacao por clique, tooltip com o
 * efeito. A camera abre centrada na entrada da classe.
 *
 * Visual: zoom inicial 0.45 — tamanhos dos nodes escalam com ele.
 */
public class ClassTreeScreen extends class_437 {
    private static final int C_ENTRY = 0xFFFFD700;          // dourado (entrada da classe)
    private static final int C_PASS = 0xFF4A90D9;           // azul (passiva)
    private static final int C_UNIQUE = 0xFFB060E0;         // roxo (passiva maior/unica)
    private static final int C_ACTIVE = 0xFFE08020;         // ambar (active)
    private static final int C_SINK = 0xFF16A085;           // verde-azulado (sink)
    private static final int C_EDGE = 0x66FFFFFF;
    private static final int C_EDGE_ON = 0xFF66FF99;
    /** Pan/zoom da camera. (camX,camY) = ponto do mundo no centro da tela. */
    private double camX, camY;
    private double zoom = 0.45;
    private String hovered;

    // Respec (liquidacao total): clique armado + confirma. Ancorado em coords de tela.
    private boolean respecArmed = false;
    private int respecX, respecY, respecW, respecH;
    private boolean camOnSecondEntry = false;

    // Lente de caminho: 0 = nenhum; 1 = Ofensivo, 2 = Resiliente, 3 = Utilidade.
    // Cor viva por caminho (vermelho, verde, azul).
    private int caminho = 0;
    private static final String[] CAMINHO_NOMES = {"⚔ Ofensivo", "🛡 Resiliente", "✦ Utilidade"};
    private static final int[] CAMINHO_CORES = {0xFFE05540, 0xFF4AC96A, 0xFF66AAFF};
    private final int[][] caminhoRects = new int[3][4]; // x,y,w,h de cada botao da lente

    /**
     * Classificador do caminho, derivado do efeito do node (a arvore nao marca
     * tipo por node). Ofensivo casa dano/critico/crowd-control-ofensivo;
     * resiliente casa defesa/cura/escudo/sustain; o resto vira utilidade (mobilidade,
     * recursos, controle passivo). Casa substring em ingles nos ids de efeito.
     * Cacheado por efeito (e chamado a cada frame no render).
     */
    private static final java.util.Map<String, Integer> CAT_CACHE = new java.util.HashMap<>();
    private static final String[] KW_RESIL = {
            "health", "armor", "shield", "resist", "regen", "defense", "evasion", "evasive",
            "parry", "deflect", "thorns", "taunt", "iron_", "wall", "fortress", "guardian",
            "second_wind", "extra_life", "pain", "knockback", "protection", "sanctuary",
            "heal", "antidote", "first_aid", "triage", "medic", "vital", "vigor", "unarmored",
            "martyr", "blessing", "divine", "soul_shield", "life_link", "resurrection", "counter"};
    private static final String[] KW_OFEN = {
            "damage", "critical", "attack", "lethal", "execut", "backstab", "assassin",
            "bloodlust", "bloodthirst", "blood_rage", "rage", "frenz", "fury", "strike",
            "blow", "shot", "arrow", "projectile", "nova", "fireball", "bolt", "missile",
            "wound", "sunder", "whirlwind", "barrage", "storm", "venom", "curse", "doom",
            "wither", "death", "slam", "kick", "fist", "berserk", "reckless", "deadeye",
            "expose", "mark", "drain", "siphon", "eater", "power", "force", "overdrive",
            "riposte", "vengeance", "sweeping"};

    private static int categoria(ClassClientState.TreeNodeClient n) {
        // Category 0 never equals an active lens (1..3). Under any lens, non-entry nodes with no
        // effect are always dimmed.
        if (n.isEntry() || n.effect == null || n.effect.isEmpty()) return 0;
        // Resilient keywords are checked before offensive ones. An effect containing both "shield"
        // and "damage" therefore counts as Resiliente (2). The static cache is keyed by effect
        // string and never cleared, which is fine because the result depends only on that string.
        return CAT_CACHE.computeIfAbsent(n.effect, e -> {
            for (String k : KW_RESIL) if (e.contains(k)) return 2;
            for (String k : KW_OFEN) if (e.contains(k)) return 1;
            return 3;
        });
    }

    /** Cache efeito → icone do item-icone (resolvido sob demanda, uma vez por efeito). */
    private final java.util.Map<String, net.minecraft.class_1799> iconeCache = new java.util.HashMap<>();

    private net.minecraft.class_1799 iconeDe(String effect) {
        if (effect == null) return net.minecraft.class_1799.field_8037;
        net.minecraft.class_1799 cached = iconeCache.get(effect);
        if (cached != null) return cached;
        net.minecraft.class_1799 st = AbilityHotbar.iconStackFor(effect);
        iconeCache.put(effect, st);
        return st;
    }

    private int rankOf(String id) {
        return ClassClientState.getTalentRank(id);
    }
    private int availPts() {
        return ClassClientState.getAvailablePoints();
    }

    public ClassTreeScreen() {
        super(net.minecraft.class_2561.method_43470("Arvore de Talentos"));
    }

    /**
     * This runs whenever the screen is (re)initialised, so the camera is recentred then.
     */
    @Override
    protected void method_25426() {
        // Abre centrado na entrada da classe; fallback no centroide da arvore.
        String entryId = ClassClientState.getTreeEntry(ClassClientState.getClassId());
        ClassClientState.TreeNodeClient entry = entryId != null ? ClassClientState.getTreeNode(entryId) : null;
        if (entry != null) {
            camX = entry.x;
            camY = entry.y;
        } else {
            // Fallback to the centroid of all nodes. With no nodes the camera keeps its current
            // values.
            double sx = 0, sy = 0;
            int n = 0;
            for (ClassClientState.TreeNodeClient node : ClassClientState.getTreeNodes()) {
                sx += node.x;
                sy += node.y;
                n++;
            }
            if (n > 0) {
                camX = sx / n;
                camY = sy / n;
            }
        }
    }

    @Override
    public boolean method_25421() {
        // The game keeps running while this screen is open.
        return false;
    }

    // ---- projecao mundo -> tela ----
    private double sx(double wx) {
        // (camX, camY) always lands on the screen centre. The wheel handler depends on this exact
        // formula when it inverts it.
        return (wx - camX) * zoom + field_22789 / 2.0;
    }
    private double sy(double wy) {
        return (wy - camY) * zoom + field_22790 / 2.0;
    }
    /** Raio em espaco-mundo (area visual); o raio em px escala com o zoom. */
    private double worldRadius(ClassClientState.TreeNodeClient n) {
        // tamanho relativo: entrada > unica = active > sink > passiva
        return switch (n.type) {
            case "entry" -> 28;
            case "passive_unique", "active" -> 22;
            case "sink" -> 17;
            default -> 15;
        };
    }

    private int radius(ClassClientState.TreeNodeClient n) {
        // World radius times zoom, rounded, with a floor of 2 px so nodes never vanish. At zoom
        // 0.45 the entry is 12.6 → 13 px and a passive is 6.75 → 7 px. At zoom 0.12 a passive
        // would be 1.8 and is raised to 2.
        return (int) Math.round(Math.max(2, worldRadius(n) * zoom));
    }

    private int baseColor(String type) {
        return switch (type) {
            case "entry" -> C_ENTRY;
            case "passive_unique" -> C_UNIQUE;
            case "active" -> C_ACTIVE;
            case "sink" -> C_SINK;
            default -> C_PASS;
        };
    }

    /** Escurece uma cor ARGB (opaca) por um fator 0..1. */
    private static int dim(int argb, float factor) {
        int r = (int)(((argb >> 16) & 0xFF) * factor);
        int g = (int)(((argb >> 8) & 0xFF) * factor);
        int b = (int)(( argb & 0xFF) * factor);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    // --- custo de pontos de talento (1/2/3) ---
    /** Custo em pontos pra UM rank de um node: 3 nas ults, 2 na passiva maior, 1 nos demais. */
    private static final java.util.Set<String> ULTS = java.util.Set.of(
            "war_cry", "blood_rage", "fortress", "shadow_step", "carnival", "arrow_storm",
            "thousand_fists", "arcane_nova", "divine_light", "soul_harvest", "crescendo", "full_force");

    /**
     * Ultimates are checked first, so an ultimate typed passive_unique costs 3, not 2. A null node
     * costs 1.
     */
    static int nodeCost(ClassClientState.TreeNodeClient n) {
        if (n == null) return 1;
        if (ULTS.contains(n.effect)) return 3;
        if ("passive_unique".equals(n.type)) return 2;
        return 1;
    }

    // ---- ponto flutuante: alocacao desacoplada da arvore ----
    /** Toggle "usar ponto flutuante" da tela: o proximo node comprado gasta 1 flutuante. */
    private boolean usarFlutuante = false;
    /** Rect (x,y,w,h) do botao do toggle. */
    private final int[] flutRect = new int[4];
    /** Tooltip do toggle (mostrado no render). */
    private java.util.List<net.minecraft.class_2561> flutTip = null;

    /**
     * The toggle alone is not enough. With zero floating points, buying falls back to the normal
     * rules, both here and in the packet flag.
     */
    private boolean flutuanteAtivo() {
        return usarFlutuante && ClassClientState.getFloatingPoints() > 0;
    }

    /** Compravel: nivel livre + (flutuante vale em qualquer node nao-entrada, menos passiva maior; senao normal, com pre-req e custo). */
    private boolean selectable(ClassClientState.TreeNodeClient n) {
        // Check order matters. Entries and maxed nodes are refused first. A floating point then
        // skips both the cost and the reachability checks. Otherwise the node needs enough points
        // and a connection.
        if (n.isEntry()) return false;
        int rank = rankOf(n.id);
        if (rank >= n.maxRanks) return false;
        // Flutuante: ponto "vai pra onde voce colocar" — sem conexao.
        // Excecao: a passiva maior (passive_unique) fica de fora do flutuante.
        if (flutuanteAtivo()) return !"passive_unique".equals(n.type);
        if (availPts() < nodeCost(n)) return false;
        // A node that already has a rank needs only points for further ranks. Reachability is
        // checked only for the first rank.
        return rank > 0 || ClassClientState.isTreeNodeReachable(n.id, ClassClientState.getClassId(), false); // ja alocado ou alcancavel pela arvore
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC0101015);

        Collection<ClassClientState.TreeNodeClient> nodes = ClassClientState.getTreeNodes();
        if (!ClassClientState.isTreeLoaded()) {
            ctx.method_27534(field_22793, net.minecraft.class_2561.method_43470("Arvore nao carregada (entre num server com o mod)"),
                    field_22789 / 2, field_22790 / 2, 0xFFFF5555);
            return;
        }

        // arestas primeiro (atras dos nodes)
        for (ClassClientState.TreeNodeClient n : nodes) {
            int rn = rankOf(n.id);
            for (String req : n.requires) {
                ClassClientState.TreeNodeClient o = ClassClientState.getTreeNode(req);
                if (o == null)
                    continue;
                // An edge is lit only when both endpoints have at least one rank.
                boolean both = rn > 0 && rankOf(req) > 0;
                drawLine(ctx, sx(n.x), sy(n.y), sx(o.x), sy(o.y), both ? C_EDGE_ON : C_EDGE);
            }
        }

        // Reset every frame. When squares overlap, the last node drawn (the one on top) wins the
        // hover. Clicks use nodeAt instead.
        hovered = null;
        for (ClassClientState.TreeNodeClient n : nodes) {
            double px = sx(n.x), py = sy(n.y);
            int r = radius(n);
            // The cull margin is a fixed 16 px around node centres. A culled node is neither drawn
            // nor hoverable this frame.
            if (px < -16 || px > field_22789 + 16 || py < -16 || py > field_22790 + 16)
                continue;
            int rank = rankOf(n.id);
            boolean allocated = rank > 0;
            // Only entries of the player's primary and secondary classes keep full colour. Entries
            // are never selectable, so other classes' entries are drawn dimmed.
            boolean entradaDoPlayer = n.isEntry() && (n.id.equals(ClassClientState.getTreeEntry(ClassClientState.getClassId()))
                    || n.id.equals(ClassClientState.getTreeEntry(ClassClientState.getSecondClassId())));
            int base = baseColor(n.type);
            int color;
            if (allocated || entradaDoPlayer) {
                color = base;
            } else if (selectable(n)) {
                color = base;            // disponivel pra alocar ja aparece com o tom do tipo
            } else {
                color = dim(base, 0.35f);  // trancado: escurecido do proprio tipo
            }
            // lente de caminho: realca os nodes do caminho ativo, apaga os demais (entrada sempre visivel)
            boolean noCaminho = caminho > 0 && categoria(n) == caminho;
            // Entries stay visible under any lens so paths can be followed from them.
            if (caminho > 0 && !noCaminho && !n.isEntry()) {
                color = dim(color, 0.25f);
            }
            boolean isHover = mouseX >= px - r && mouseX <= px + r && mouseY >= py - r && mouseY <= py + r;
            if (isHover) hovered = n.id;

            // anel externo da cor do caminho = ESTA no caminho ativo (lente)
            if (noCaminho) {
                drawRectOutline(ctx, (int)(px - r - 2), (int)(py - r - 2), (int)(px + r + 2), (int)(py + r + 2), CAMINHO_CORES[caminho - 1]);
            }
            ctx.method_25294((int)(px - r), (int)(py - r), (int)(px + r), (int)(py + r), color);
            // borda fina: branca se alocada, destaque ao passar o mouse, escura senao
            int border = allocated ? 0xFFFFFFFF : (isHover ? 0xFFFFFF66 : 0xFF000000);
            drawRectOutline(ctx, (int)(px - r), (int)(py - r), (int)(px + r), (int)(py + r), border);

            // node ainda segurando um PONTO FLUTUANTE (alocado via flutuante): anel roxo + brilho ext.
            if (allocated && ClassClientState.isFloatingNode(n.id)) {
                drawRectOutline(ctx, (int)(px - r - 2), (int)(py - r - 2), (int)(px + r + 2), (int)(py + r + 2), 0xFFD070FF);
                drawRectOutline(ctx, (int)(px - r - 3), (int)(py - r - 3), (int)(px + r + 3), (int)(py + r + 3), 0xFFB060E0);
            }

            // Icone: node "active" mostra a arma/bloco da habilidade (assinatura da classe).
            boolean desenhouIcone = false;
            // The 16x16 icon needs r >= 10. At the default zoom an active node is 22 * 0.45 = 9.9,
            // which rounds to 10, so icons show only down to about that zoom.
            if ("active".equals(n.type) && r >= 10) {
                net.minecraft.class_1799 iconStack = iconeDe(n.effect);
                if (!iconStack.method_7960()) {
                    ctx.method_51427(iconStack, (int) px - 8, (int) py - 8);
                    desenhouIcone = true;
                }
            }
            // contagem de rank so em nodes ALOCADOS com >1 rank
            if (allocated && n.maxRanks > 1 && r >= 6) {
                // Centred vertically using a font height of 9. With an icon, the count moves to
                // the bottom edge instead.
                String txt = rank + "/" + n.maxRanks;
                // Se tem ícone, a contagem vai embaixo (não cobre o item); senão, centralizada (9 = altura da fonte).
                ctx.method_25300(field_22793, txt, (int) px,
                        (int) (desenhouIcone ? py + r - 9 : py - 9 / 2.0),
                        0xFFFFFFFF);
            }
        }

        drawHud(ctx, mouseX, mouseY);

        if (hovered != null) {
            ClassClientState.TreeNodeClient n = ClassClientState.getTreeNode(hovered);
            if (n != null)
                drawTooltip(ctx, n, mouseX, mouseY);
        }
        // Tooltip do toggle de ponto flutuante.
        if (flutTip != null) {
            // flutTip is set in drawHud and cleared after drawing, so it shows only while the
            // toggle is hovered. It is drawn after the node tooltip so it sits on top.
            ctx.method_51434(field_22793, flutTip, mouseX, mouseY);
            flutTip = null;
        }
        drawRespecButton(ctx, mouseX, mouseY);
        PhoneBackButton.render(ctx, field_22793, mouseX, mouseY);
    }

    // ---- Respec (liquidacao total) ----
    private boolean overRespec(double mx, double my) {
        return respecW > 0 && mx >= respecX && mx <= respecX + respecW && my >= respecY && my <= respecY + respecH;
    }

    private void drawRespecButton(class_332 ctx, int mouseX, int mouseY) {
        // Reset each frame so overRespec fails while the button is hidden. Clicks hit-test against
        // the rect from the last rendered frame.
        respecW = 0;
        if (ClassClientState.getClassId() == null || !ClassClientState.isTreeLoaded())
            return;
        int spent = ClassClientState.getSpentPoints();
        int cost = com.milavo.compat.jobs.TalentPoints.respecCost(spent);
        boolean enabled = spent > 0;
        boolean affordable = WalletClientState.getCash() >= cost;
        String label = respecArmed ? "Confirmar? " + cost + " Cash" : "Respec";
        // The width follows the label. The button is anchored on the right, so it grows leftward
        // when armed.
        respecW = field_22793.method_1727(label) + 12;
        respecH = 16;
        respecX = field_22789 - respecW - 8;
        respecY = field_22790 - respecH - 24; // acima da dica de pan/zoom
        boolean hover = overRespec(mouseX, mouseY);
        int bg = !enabled ? 0xFF1E1E24 : (respecArmed ? 0xFF7A2020 : (hover ? 0xFF3A3A46 : 0xFF26262E));
        int border = !enabled ? 0xFF44444C : (respecArmed ? 0xFFFF6655 : 0xFF9090A0);
        int txt = !enabled ? 0xFF666670 : (respecArmed ? 0xFFFFD8C8 : 0xFFFFFFFF);
        ctx.method_25294(respecX, respecY, respecX + respecW, respecY + respecH, bg);
        drawRectOutline(ctx, respecX, respecY, respecX + respecW, respecY + respecH, border);
        ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470(label), respecX + 6, respecY + 4, txt);
        if (hover) {
            List<net.minecraft.class_2561> tip = new java.util.ArrayList<>();
            tip.add(net.minecraft.class_2561.method_43470("§eRespec total da arvore"));
            if (!enabled) {
                tip.add(net.minecraft.class_2561.method_43470("§8Nada alocado — nada a resetar."));
            } else {
                tip.add(net.minecraft.class_2561.method_43470("§7Zera os §f" + spent + "§7 pontos alocados e devolve todos."));
                tip.add(net.minecraft.class_2561.method_43470("§7Custo: §6" + cost + " Cash" + (affordable ? "" : " §c(saldo insuficiente)")));
                tip.add(net.minecraft.class_2561.method_43470("§8O custo cresce com a quantidade de pontos gastos."));
                tip.add(net.minecraft.class_2561.method_43470(respecArmed ? "§cClique de novo pra confirmar (ESC cancela)." : "§8Clique 2x pra confirmar."));
            }
            ctx.method_51434(field_22793, tip, mouseX, mouseY);
        }
    }

    private void drawHud(class_332 ctx, int mouseX, int mouseY) {
        String cls = ClassClientState.getClassId();
        if (cls == null) {
            ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470("§cEscolha uma classe (tecla U) primeiro."), 8, 26, 0xFFFFFFFF);
            return;
        }
        // CLASSE PRIMARIA + SECUNDARIA (dupla classe): mostra as duas, cada uma com nivel proprio.
        String header = "§e" + cls.toUpperCase() + "  §7Nv " + ClassClientState.getLevel();
        if (ClassClientState.hasSecondClass()) {
            header += "  §8+  §b" + ClassClientState.getSecondClassId().toUpperCase()
                    + "  §7Nv " + ClassClientState.getSecondLevel();
        }
        ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470(header), 8, 26, 0xFFFFFFFF);
        ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470("§aPontos: " + availPts() + "§7/"
                + ClassClientState.getTotalPoints() + " (gastos " + ClassClientState.getSpentPoints() + ")"), 8, 38, 0xFFFFFFFF);
        // Toggle de PONTO FLUTUANTE: alocacao desacoplada da conexao do node.
        int flut = ClassClientState.getFloatingPoints();
        String ftxt = "§d✦ Flutuantes: §f" + flut;
        ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470(ftxt), 8, 50, 0xFFFFFFFF);
        int fx = 8 + field_22793.method_1727(ftxt) + 8, fy = 48;
        String chip = usarFlutuante ? "§d[✦ usando flutuante]" : "§7[usar ✦]";
        int fw = field_22793.method_1727(chip) + 6, fh = 12;
        ctx.method_25294(fx, fy, fx + fw, fy + fh, usarFlutuante ? 0xAA5A2A6A : 0x88222228);
        ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470(chip), fx + 3, fy + 2, 0xFFFFFFFF);
        flutRect[0] = fx; flutRect[1] = fy; flutRect[2] = fw; flutRect[3] = fh;
        if (mouseX >= fx && mouseX <= fx + fw && mouseY >= fy && mouseY <= fy + fh) {
            flutTip = java.util.List.of(
                    net.minecraft.class_2561.method_43470("§d✦ Ponto flutuante"),
                    net.minecraft.class_2561.method_43470("§7Ligado: o próximo nó comprado gasta 1 flutuante"),
                    net.minecraft.class_2561.method_43470("§7e pode ser QUALQUER nó (sem conexão), menos passiva maior."),
                    net.minecraft.class_2561.method_43470("§7Desligado: compra normal, só com conexão."));
        }
        if (ClassClientState.hasSecondClass()) {
            ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470("§7TAB: ir pra entrada da "
                    + (camOnSecondEntry ? "1ª" : "2ª") + " classe"), 8, 62, 0xFFFFFFFF);
        }

        // ---- botoes da LENTE de caminho (canto superior direito) ----
        int btn = 18, gap = 4;
        // Three 18 px buttons with two 4 px gaps take 62 px, right-aligned with an 8 px margin.
        int bx0 = field_22789 - 8 - (3 * btn + 2 * gap);
        int by0 = 8;
        for (int i = 0; i < 3; i++) {
            boolean on = (caminho == i + 1);
            int bx = bx0 + i * (btn + gap);
            caminhoRects[i][0] = bx; caminhoRects[i][1] = by0; caminhoRects[i][2] = btn; caminhoRects[i][3] = btn;
            boolean hover = mouseX >= bx && mouseX < bx + btn && mouseY >= by0 && mouseY < by0 + btn;
            ctx.method_25294(bx, by0, bx + btn, by0 + btn, on ? 0xE0202830 : (hover ? 0xC01E1E2A : 0xA0181820));
            drawRectOutline(ctx, bx, by0, bx + btn, by0 + btn, on ? CAMINHO_CORES[i] : (hover ? 0xFF6A6A78 : 0xFF44444C));
            // Takes everything before the first space, i.e. just the symbol.
            String simbolo = CAMINHO_NOMES[i].substring(0, CAMINHO_NOMES[i].indexOf(' ')); // so o simbolo (⚔🛡✦)
            int sw = field_22793.method_1727(simbolo);
            ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470(simbolo), bx + (btn - sw) / 2, by0 + 5, on ? CAMINHO_CORES[i] : 0xFF9090A0);
            if (hover) {
                ctx.method_51434(field_22793, java.util.List.of(
                        net.minecraft.class_2561.method_43470(CAMINHO_NOMES[i]),
                        net.minecraft.class_2561.method_43470(on ? "§7Clique pra apagar a lente" : "§7Acende os nodes do arquétipo; siga-os a partir da entrada.")),
                        mouseX, mouseY);
            }
        }

        ctx.method_27535(field_22793,
                net.minecraft.class_2561.method_43470("§8Arrastar = mover · roda = zoom · clique = alocar · ESC = fechar"),
                8, field_22790 - 14, 0xFFFFFFFF);
    }

    // ---- descricoes (lidas de tree_descriptions.json via resource) ----
    /** Mapa talent_id do effect -> descricao. Carregado sob demanda do tree_descriptions.json. */
    private static java.util.Map<String, String> TREE_DESCS;

    /**
     * Loaded lazily, once. If the resource is missing or fails to parse, the map stays empty
     * (possibly partly filled) and is not reloaded, so every lookup returns null.
     */
    private static String treeDesc(String effect) {
        if (TREE_DESCS == null) {
            TREE_DESCS = new java.util.HashMap<>();
            try (java.io.InputStream in = ClassTreeScreen.class
                    .getResourceAsStream("/assets/mmon-compat/tree_descriptions.json")) {
                if (in != null) {
                    com.google.gson.JsonObject root = com.google.gson.JsonParser
                            .parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : root.entrySet())
                        TREE_DESCS.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception ignored) {
            }
        }
        return TREE_DESCS.get(effect);
    }

    /** "keen_edge" -> "Keen Edge" — fallback legivel quando o effect nao tem descricao. */
    private static String prettify(String effect) {
        StringBuilder b = new StringBuilder();
        // Empty pieces from repeated or edge underscores are skipped, so "a__b" becomes "A B".
        for (String p : effect.split("_")) {
            if (p.isEmpty())
                continue;
            if (b.length() > 0)
                b.append(' ');
            b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return b.toString();
    }

    private void drawTooltip(class_332 ctx, ClassClientState.TreeNodeClient n, int mouseX, int mouseY) {
        int rank = rankOf(n.id);
        // Se bate no catálogo de talentos da classe, usa o nome + descrição oficiais
        ClassClientState.ClassTalentDef def = ClassClientState.getTalentDefByEffect(n.effect);
        String title = def != null ? def.name
                : (n.effect.isEmpty() ? (n.isEntry() ? n.region.toUpperCase() + " (entrada)" : n.type) : prettify(n.effect));
        int custo = nodeCost(n);
        String line2 = n.type + "  ·  rank " + rank + "/" + n.maxRanks
                + "  ·  prof " + n.depth + (custo > 1 ? "  ·  §e" + custo + " pts/rank" : "");
        // Descrição: a do catálogo de talentos tem prioridade; sem ela, vale o JSON da árvore.
        int maxW = 180;
        String descTexto = (def != null && def.description != null && !def.description.isEmpty()) ? def.description
                : (n.effect.isEmpty() ? null : treeDesc(n.effect));
        // Built-in text is used only for nodes with no effect. A node with an effect but no
        // description shows no description lines.
        if ((descTexto == null || descTexto.isEmpty()) && n.effect.isEmpty()) {
            descTexto = n.isEntry() ? "Entrada da árvore desta classe — ponto de partida, sem efeito próprio."
                    : "Node de caminho: não tem efeito, só abre o trajeto pros nodes vizinhos.";
        }
        java.util.List<net.minecraft.class_5481> descLines = (descTexto != null && !descTexto.isEmpty())
                ? field_22793.method_1728(net.minecraft.class_2561.method_43470(descTexto), maxW)
                : java.util.List.of();
        int w = Math.max(field_22793.method_1727(title), field_22793.method_1727(line2));
        for (net.minecraft.class_5481 ol : descLines)
            w = Math.max(w, field_22793.method_30880(ol));
        w += 8;
        int lineH = 11;
        int lines = 2 + descLines.size();
        // Title line, wrapped description lines and the info line, 11 px each, plus 4 px. Three
        // description lines give 5 * 11 + 4 = 59 px.
        int h = lines * lineH + 4;
        int x = mouseX + 10, y = mouseY + 6;
        // The tooltip is pushed back inside the right and bottom edges only.
        if (x + w > field_22789)
            x = field_22789 - w - 2;
        if (y + h > field_22790)
            y = field_22790 - h - 2;
        ctx.method_25294(x - 2, y - 2, x + w, y - 2 + h, 0xF0000000);
        // borda com a cor do tipo do node
        drawRectOutline(ctx, x - 2, y - 2, x + w, y - 2 + h, baseColor(n.type));
        int yy = y;
        ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470(title), x + 2, yy, 0xFFFFFFFF);
        yy += lineH;
        for (net.minecraft.class_5481 ol : descLines) {
            ctx.method_35720(field_22793, ol, x + 2, yy, 0xFFD9D9A0);
            yy += lineH;
        }
        ctx.method_27535(field_22793, net.minecraft.class_2561.method_43470("§7" + line2), x + 2, yy, 0xFFFFFFFF);
    }

    // ---- input: clique = alocar, arrasto = pan, roda = zoom ----

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // botao voltar (handheld)
        if (PhoneBackButton.click(mouseX, mouseY)) return true;
        // Respec: 1o clique arma, 2o confirma (envia o pedido de respec da classe ao servidor). ESC cancela.
        if (button == 0 && overRespec(mouseX, mouseY)) {
            // With nothing spent, the click is still consumed but never arms the button.
            if (ClassClientState.getSpentPoints() <= 0) { respecArmed = false; return true; }
            if (!respecArmed) { respecArmed = true; }
            else {
                net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
                String cls = ClassClientState.getClassId();
                buf.method_10814(cls != null ? cls : "");
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                        .send(new com.milavo.compat.networking.MmonPayloads.RequestRespec(com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
                respecArmed = false;
            }
            return true;
        }
        // Any click that reaches here disarms the respec. The back button is checked first, so
        // clicking it does not disarm.
        respecArmed = false; // qualquer outro clique desarma
        // botoes da lente de caminho
        if (button == 0) {
            for (int i = 0; i < 3; i++) {
                int[] rc = caminhoRects[i];
                // A zero width means the rect has not been drawn yet, so nothing can be hit before
                // the first render. The floating-point toggle uses the same guard.
                if (rc[2] > 0 && mouseX >= rc[0] && mouseX <= rc[0] + rc[2] && mouseY >= rc[1] && mouseY <= rc[1] + rc[3]) {
                    // Clicking the active lens turns it off. Clicking another lens switches to it.
                    caminho = (caminho == i + 1) ? 0 : i + 1;
                    return true;
                }
            }
        }
        // toggle de ponto flutuante
        if (button == 0 && flutRect[2] > 0
                && mouseX >= flutRect[0] && mouseX <= flutRect[0] + flutRect[2]
                && mouseY >= flutRect[1] && mouseY <= flutRect[1] + flutRect[3]) {
            usarFlutuante = !usarFlutuante;
            return true;
        }
        if (button == 0) {
            ClassClientState.TreeNodeClient hit = nodeAt(mouseX, mouseY);
            if (hit != null && selectable(hit)) {
                net.minecraft.class_2540 buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
                buf.method_10814(hit.id);
                // The payload is the node id followed by two booleans. Their order is what the
                // receiver decodes, so the fields must not be reordered.
                buf.method_52964(false);
                // Ponto flutuante so se o toggle esta ligado e ha pontos flutuantes.
                buf.method_52964(flutuanteAtivo());
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                        .send(new com.milavo.compat.networking.MmonPayloads.AllocateTreeNode(com.milavo.compat.networking.MmonPayloads.toBytes(buf)));
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ESC com respec armado so desarma (nao fecha a tela)
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && respecArmed) { respecArmed = false; return true; }
        // TAB: alterna a vista entre a ENTRADA da 1a e da 2a classe (dupla classe)
        if (keyCode == GLFW.GLFW_KEY_TAB && ClassClientState.hasSecondClass()) {
            // The flag flips even if that class has no loaded entry, in which case the camera
            // stays where it is.
            camOnSecondEntry = !camOnSecondEntry;
            String focusClass = camOnSecondEntry ? ClassClientState.getSecondClassId() : ClassClientState.getClassId();
            String entryId = ClassClientState.getTreeEntry(focusClass);
            ClassClientState.TreeNodeClient entry = entryId != null ? ClassClientState.getTreeNode(entryId) : null;
            if (entry != null) { camX = entry.x; camY = entry.y; }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0 || button == 2) { // arrasto com o botao esquerdo ou do meio move a camera
            // Screen deltas are divided by zoom so the world follows the cursor exactly. At zoom
            // 0.45, a 9 px drag moves the camera 20 world units.
            camX -= deltaX / zoom;
            camY -= deltaY / zoom;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (verticalAmount == 0) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        double old = zoom;
        // Each notch scales zoom by 1.12 in or 0.89 out, clamped to 0.12..2.0. From the default
        // 0.45, one notch in gives 0.504 and one out gives 0.4005. A negative vertical amount
        // zooms out.
        zoom = Math.max(0.12, Math.min(2.0, zoom * (verticalAmount > 0 ? 1.12 : 0.89)));
        // zoom ancorado no cursor (o ponto sob o mouse fica parado)
        double wx = (mouseX - field_22789 / 2.0) / old + camX;
        double wy = (mouseY - field_22790 / 2.0) / old + camY;
        camX = wx - (mouseX - field_22789 / 2.0) / zoom;
        camY = wy - (mouseY - field_22790 / 2.0) / zoom;
        return true;
    }

    private ClassClientState.TreeNodeClient nodeAt(double mouseX, double mouseY) {
        ClassClientState.TreeNodeClient best = null;
        double bestD = Double.MAX_VALUE;
        for (ClassClientState.TreeNodeClient n : ClassClientState.getTreeNodes()) {
            double px = sx(n.x), py = sy(n.y);
            // One extra pixel of click tolerance. When squares overlap, the node with the closest
            // centre wins.
            int r = radius(n) + 1;
            if (mouseX >= px - r && mouseX <= px + r && mouseY >= py - r && mouseY <= py + r) {
                double d = (mouseX - px) * (mouseX - px) + (mouseY - py) * (mouseY - py);
                if (d < bestD) {
                    bestD = d;
                    best = n;
                }
            }
        }
        return best;
    }

    private void drawLine(class_332 ctx, double x1, double y1, double x2, double y2, int color) {
        // Recorta o segmento ao retângulo (levemente estendido) da tela via Liang–Barsky,
        // pra só desenhar a parte visível das arestas.
        double minX = -8, minY = -8, maxX = field_22789 + 8, maxY = field_22790 + 8;
        double dx = x2 - x1, dy = y2 - y1;
        double t0 = 0, t1 = 1;
        // Liang–Barsky: p/q are the four edge tests against a rectangle 8 px larger than the
        // screen on every side. t0 tracks the latest entry and t1 the earliest exit. If t0 passes
        // t1, the segment misses the rectangle.
        double[] p = { -dx, dx, -dy, dy };
        double[] q = { x1 - minX, maxX - x1, y1 - minY, maxY - y1 };
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) return; // paralela e fora
            } else {
                double t = q[i] / p[i];
                if (p[i] < 0) {
                    if (t > t1) return;
                    if (t > t0) t0 = t;
                } else {
                    if (t < t0) return;
                    if (t < t1) t1 = t;
                }
            }
        }
        double ax = x1 + dx * t0, ay = y1 + dy * t0;
        double bx = x1 + dx * t1, by = y1 + dy * t1;
        double cdx = bx - ax, cdy = by - ay;
        // um píxel a cada 3px de extensão: passo proporcional ao tamanho na tela
        int steps = (int) (Math.max(Math.abs(cdx), Math.abs(cdy)) / 3) + 1;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            int px = (int) (ax + cdx * t), py = (int) (ay + cdy * t);
            ctx.method_25294(px, py, px + 1, py + 1, color);
        }
    }

    private static void drawRectOutline(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        ctx.method_25294(x1, y1, x2, y1 + 1, color);
        ctx.method_25294(x1, y2 - 1, x2, y2, color);
        // All four strips lie inside (x1, y1)-(x2, y2), so the outline never grows the rect.
        ctx.method_25294(x1, y1, x1 + 1, y2, color);
        ctx.method_25294(x2 - 1, y1, x2, y2, color);
    }
}
