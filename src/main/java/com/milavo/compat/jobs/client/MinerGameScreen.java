/*
 * Runs a timed click game whose whole pop sequence is built in the constructor from seed, tier,
 * count and life bonus, so the same inputs always give the same sequence. Each client tick
 * advances ticks, and activePopAt derives from ticks which pops are visible; render and click
 * handling both use it with the same grid geometry. A click on a visible pop marks it hit. When
 * every pop is hit, endTick is reached or the screen is closed, sendResultAndClose sends the seed
 * and hit count once, guarded by sent.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Mini-game de mineração — "minérios estalando". A sequência é gerada da seed recebida. Minérios aparecem
 * numa grade 5x4 em janelas de tempo; o jogador tem que clicar cada um antes de sumir. Ao fim (ou ao fechar),
 * manda os acertos pro servidor ({@link com.milavo.compat.networking.MmonPayloads.MinerResult}).
 */
public class MinerGameScreen extends class_437 {

    /**
     * 20 cells of 30 px with 4 px gaps: grid is 5*34-4 = 166 wide and 4*34-4 = 132 tall.
     */
    private static final int COLS = 5, ROWS = 4, CELL = 30, GAP = 4;

    private final long seed;
    private final int tier;
    private final class_1792 oreItem; // ícone do minério-alvo
    /**
     * Cell is 0..19, row-major; a pop is visible while startTick <= ticks < startTick + life.
     */
    private record Pop(int cell, int startTick, int life) {}
    private final List<Pop> pops = new ArrayList<>();
    /**
     * Indexed in parallel with pops.
     */
    private final boolean[] hitPop;
    private int ticks = 0;
    private int hits = 0;
    /**
     * Tick at which the round ends even with pops missed.
     */
    private int endTick = 0;
    /**
     * Tick, close and click all check this so the result goes out once.
     */
    private boolean sent = false;

    public MinerGameScreen(long seed, int tier, int nPops, String oreBlockId, int lifeBonus) {
        super(class_2561.method_30163("Mineração"));
        this.seed = seed;
        this.tier = tier;
        class_1792 it = class_7923.field_41178
                .method_10223(class_2960.method_60654(oreBlockId));
        // mostra o minério do nó; se o id não existir, usa um ícone padrão.
        this.oreItem = (it == class_1802.field_8162)
                ? class_1802.field_33400.method_8389()
                : it;
        // Seeding the generator makes cell order and spacing reproducible from the seed, which is
        // sent back with the result.
        Random rng = new Random(seed);
        // tier maior = janela mais curta (mais difícil); lifeBonus alarga a janela.
        int life = Math.max(12, 22 - tier) + Math.max(0, lifeBonus);
        // First pop appears at tick 15; with tier 3 and lifeBonus 2 each window is max(12, 19) + 2
        // = 21 ticks, and any tier of 10 or more hits the 12-tick floor.
        int t = 15;
        int lastCell = -1;
        for (int i = 0; i < nPops; i++) {
            int cell;
            // Only back-to-back pops are kept apart; non-consecutive pops may reuse a cell.
            do { cell = rng.nextInt(COLS * ROWS); } while (cell == lastCell);
            lastCell = cell;
            pops.add(new Pop(cell, t, life));
            // The next pop starts 8 to 14 ticks later, since nextInt(7) yields 0..6.
            t += 8 + rng.nextInt(7);
        }
        // t is already one gap past the last start, so the last window fully expires before the
        // forced end, with 10 ticks of margin.
        this.endTick = t + life + 10;
        this.hitPop = new boolean[nPops];
    }

    @Override
    public void method_25393() { // tick do cliente (GUI)
        ticks++;
        // With nPops of 0, hits equals the size at once and the round ends on the first tick.
        if (!sent && (hits == pops.size() || ticks >= endTick)) sendResultAndClose();
    }

    private void sendResultAndClose() {
        // Set before sending, and super.method_25419 bypasses this class's override, which would
        // otherwise call back into this method.
        sent = true;
        class_2540 buf = PacketByteBufs.create();
        buf.method_52974(seed);
        buf.method_10804(hits);
        ClientPlayNetworking.send(new MmonPayloads.MinerResult(MmonPayloads.toBytes(buf)));
        super.method_25419();
    }

    /**
     * A 427-wide window gives (427 - 166) / 2 = 130.
     */
    private int gridLeft() { return (this.field_22789 - (COLS * (CELL + GAP) - GAP)) / 2; }
    private int gridTop() { return (this.field_22790 - (ROWS * (CELL + GAP) - GAP)) / 2; }

    /** índice do minério ATIVO naquela célula agora (-1 se nenhum / já acertado). */
    private int activePopAt(int cell) {
        for (int i = 0; i < pops.size(); i++) {
            Pop p = pops.get(i);
            // Hit pops and pops outside their window are skipped; if two windows overlap in one
            // cell, the lower index wins.
            if (p.cell() == cell && !hitPop[i] && ticks >= p.startTick() && ticks < p.startTick() + p.life()) return i;
        }
        return -1;
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Replaces the default background with a translucent dark overlay.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000); // escurece atrás
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int gl = gridLeft(), gt = gridTop();
        int gw = COLS * (CELL + GAP) - GAP, gh = ROWS * (CELL + GAP) - GAP;
        // The frame extends 10 px on the sides, 26 above for the title and 22 below for the
        // footer.
        ctx.method_25294(gl - 10, gt - 26, gl + gw + 10, gt + gh + 22, 0xEE1A1A2E);
        ctx.method_49601(gl - 10, gt - 26, gw + 20, gh + 48, 0xFF6A5ACD);
        String title = "\u26CF MINERANDO \u00A77T" + tier + " \u00A7f\u2014 acertos: \u00A7b" + hits;
        ctx.method_51433(this.field_22793, title, gl + (gw - this.field_22793.method_1727(title)) / 2, gt - 18, 0xFFFFD700, true);

        for (int c = 0; c < COLS * ROWS; c++) {
            int x = gl + (c % COLS) * (CELL + GAP);
            int y = gt + (c / COLS) * (CELL + GAP);
            int pi = activePopAt(c);
            ctx.method_25294(x, y, x + CELL, y + CELL, 0xFF3A3A3A); // slot vazio (pedra)
            ctx.method_49601(x, y, CELL, CELL, pi >= 0 ? 0xFF66DDFF : 0xFF222222);
            if (pi >= 0) {
                Pop p = pops.get(pi);
                int restante = (p.startTick() + p.life()) - ticks;
                // Integer scaling of a 24 px bar: with life 21 and 7 ticks left, 24*7/21 = 8 px.
                int bw = 24 * restante / p.life(); // barra do tempo que resta
                ctx.method_25294(x + 3, y + CELL - 4, x + 3 + bw, y + CELL - 2, 0xFF66DDFF);
                // ícone do minério-alvo centrado na célula
                ctx.method_51427(new class_1799(oreItem), x + (CELL - 16) / 2, y + (CELL - 16) / 2 - 2);
            }
        }
        if (sent) {
            String foot = "\u00A7a\u2714 Fim! \u00A7f" + hits + "/" + pops.size() + " \u00A77(clique pra fechar)";
            ctx.method_51433(this.field_22793, foot, gl + (gw - this.field_22793.method_1727(foot)) / 2, gt + gh + 8, 0xFFFFFFFF, false);
        } else {
            String foot = "\u00A77Clique nos min\u00E9rios antes que sumam!";
            ctx.method_51433(this.field_22793, foot, gl + (gw - this.field_22793.method_1727(foot)) / 2, gt + gh + 8, 0xFF999999, false);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Once the result is sent, any click just closes.
        if (sent) { method_25419(); return true; }
        int gl = gridLeft(), gt = gridTop();
        for (int c = 0; c < COLS * ROWS; c++) {
            int x = gl + (c % COLS) * (CELL + GAP);
            int y = gt + (c / COLS) * (CELL + GAP);
            // Same geometry as render, so a click in a gap matches no cell and falls through to
            // super.
            if (mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL) {
                int pi = activePopAt(c);
                if (pi >= 0) {
                    // Marking the pop hit makes activePopAt skip it, so a second click on it plays
                    // the miss sound instead of counting again.
                    hitPop[pi] = true;
                    hits++;
                    // Pitch rises 0.03 per hit, so the 10th hit plays at 1.3.
                    class_310.method_1551().method_1483().method_4873(
                            class_1109.method_4758(class_3417.field_26982, 1.0f + hits * 0.03f)); // acerto
                } else {
                    // Clicking an empty or expired cell still consumes the click.
                    class_310.method_1551().method_1483().method_4873(
                            class_1109.method_4758(class_3417.field_14658, 0.8f)); // erro
                }
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() { // fechar = entregar o que acertou
        // Closing early still reports the hits made so far.
        if (!sent) { sendResultAndClose(); return; }
        super.method_25419();
    }

    /**
     * Returning false keeps Escape from ending the round.
     */
    @Override
    public boolean method_25421() { return false; }
}
