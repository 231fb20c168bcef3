/*
 * Runs a timed fruit-picking minigame on the client and sends only the final score. The
 * constructor builds each fruit's corner and jitter from the seed and sets its spawn time; each
 * redraw reads the clock, marks fruits that rotted on the tree as lost, draws them and ends the
 * round. A press picks up the nearest fruit that can be picked and decides its grade at that
 * moment; the release scores it. submit sends the result once, either at the end of the round or
 * from method_25419 with the leftovers counted as lost.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.jobs.GatherMinigame;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_437;

/**
 * Minijogo de colheita. As frutas (canto e posição) são geradas por {@link GatherMinigame} a partir
 * do {@code seed}; cada uma cresce, amadurece e apodrece. Arraste-a para a bolsa: colhida enquanto o
 * aro aparece conta como "madura", depois disso como "tardia". Ao fim é enviado só o placar.
 */
public class GatherScreen extends class_437 {

    /**
     * Times are relative to a fruit's spawn: bud from 0 to 900, ripe from 900 to 2000, late from
     * 2000 to 2900. The 2900 total is the last moment a fruit can be grabbed and also feeds the
     * end-of-round test.
     */
    private static final int LEAD_IN_MS = 2000;   // atraso até a primeira fruta
    private static final int GROW_MS = 900;       // crescendo na árvore
    private static final int RIPE_MS = 1100;      // janela da colheita perfeita
    private static final int LATE_MS = 900;       // depois do aro, ainda da pra colher "tardia"...
    private static final int FRUIT_R = 7;

    private static final int[] FRUIT_COLORS = {0xFFE84D5A, 0xFFF2A93B, 0xFFB05BD8, 0xFF6BC94B};
    private static final int COLOR_BUD = 0xFF6B8F3D;
    private static final int COLOR_ROTTEN = 0xFF5A4632;

    private final long seed;
    private final int fruitCount;
    private final int intervalMs;
    /**
     * Three ints per fruit, starting at i*3. The corner also indexes FRUIT_COLORS, and jx/jy are
     * scaled as thousandths of the usable zone.
     */
    private final int[] gen;            // corner, jx, jy por fruta
    private final long[] spawnAt;
    private final int[] state;          // 0 na-árvore, 1 na-mão, 2 na-bolsa, 3 perdida
    private final int[] judge;          // 0 madura, 1 tardia
    private long startTime;
    private int carrying = -1;          // índice da fruta arrastada
    /**
     * perfect, good and miss are the three counters sent by submit. combo goes back to 0 on every
     * loss, and maxCombo keeps its peak.
     */
    private int perfect, good, miss, combo, maxCombo;
    private boolean finished;
    private boolean submitted;
    /**
     * flash and flashUntil form a single slot, so a newer message replaces the one still showing.
     */
    private String flash = "";
    private long flashUntil;

    public GatherScreen(long seed, int fruitCount, int intervalMs, int jobLevel) {
        super(class_2561.method_43470("Colheita"));
        this.seed = seed;
        this.fruitCount = fruitCount;
        this.intervalMs = intervalMs;
        this.gen = GatherMinigame.generate(seed, fruitCount);
        this.spawnAt = new long[fruitCount];
        this.state = new int[fruitCount];
        this.judge = new int[fruitCount];
        // With intervalMs 1500, fruit 0 spawns at 2000, fruit 1 at 3500 and fruit 2 at 5000. The
        // long cast keeps large indices from overflowing int.
        for (int i = 0; i < fruitCount; i++) {
            spawnAt[i] = LEAD_IN_MS + (long) i * intervalMs;
        }
    }

    @Override
    protected void method_25426() {
        // Only the first call sets the clock, so a later call of this method does not restart the
        // round.
        if (startTime == 0) {
            startTime = class_156.method_658();
        }
    }

    private long now() {
        return class_156.method_658() - startTime;
    }

    private int fruitX(int i) {
        int corner = gen[i * 3];
        int jx = gen[i * 3 + 1];
        // For a width of 400, zone is 128 and x is 14 + jx*100/1000, so jx 500 gives 64. Corners 1
        // and 3 mirror it to 336.
        int zone = (int) (field_22789 * 0.32);
        int x = 14 + jx * (zone - 28) / 1000;
        return (corner == 1 || corner == 3) ? field_22789 - x : x;
    }

    private int fruitY(int i) {
        int corner = gen[i * 3];
        int jy = gen[i * 3 + 2];
        int zone = (int) (field_22790 * 0.42);
        int y = 22 + jy * (zone - 44) / 1000;
        // For a height of 300, zone is 126 and y is 22 + jy*82/1000, so jy 500 gives 63. Corners 2
        // and 3 move to the bottom: 300-60-63 = 177, which keeps them clear of the bag.
        return corner >= 2 ? field_22790 - 60 - y : y;
    }

    private int bagX() { return field_22789 / 2; }
    private int bagY() { return field_22790 - 34; }
    /**
     * For a 400x300 screen the bag is centred at (200, 266). A release counts when |mx-200| < 34
     * and 240 < my < 288.
     */
    private boolean overBag(double mx, double my) {
        return Math.abs(mx - bagX()) < 34 && my > bagY() - 26 && my < bagY() + 22;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC8101810);
        long t = now();

        // marca as que apodreceram na árvore como perdidas
        for (int i = 0; i < fruitCount; i++) {
            // Rot is detected only while the screen is being drawn. A fruit still on the tree 3300
            // after spawning counts as lost and breaks the combo.
            if (state[i] == 0 && t - spawnAt[i] > 3300L) {
                state[i] = 3;
                miss++;
                combo = 0;
                setFlash("§cAPODRECEU", 400);
            }
        }

        // bolsa
        int bx = bagX(), by = bagY();
        ctx.method_25294(bx - 30, by - 18, bx + 30, by + 18, 0xFF6B4A2A);
        ctx.method_25294(bx - 34, by - 22, bx + 34, by - 14, 0xFF8A6238);
        ctx.method_25294(bx - 26, by - 18, bx + 26, by - 15, 0xFF2A1E12);
        ctx.method_27534(field_22793, class_2561.method_43470("§e⬇ bolsa"), bx, by + 24, 0xFFFFFF);

        // frutas
        for (int i = 0; i < fruitCount; i++) {
            if (state[i] >= 2 || state[i] == 1) continue;
            long age = t - spawnAt[i];
            if (age < 0) continue;
            int x = fruitX(i), y = fruitY(i), r = FRUIT_R;
            int cor;
            if (age < GROW_MS) {
                cor = COLOR_BUD;
                // The radius grows from 3 to 7 during budding; at age 450 it is 3 + 4*450/900 = 5.
                r = 3 + (int) (4 * age / GROW_MS);
            } else if (age < GROW_MS + RIPE_MS) {
                cor = FRUIT_COLORS[gen[i * 3]];
            } else if (age < GROW_MS + RIPE_MS + LATE_MS) {
                // Keeps the colour's lower 24 bits and replaces the top byte.
                cor = (FRUIT_COLORS[gen[i * 3]] & 0x00FFFFFF) | 0xB0000000; // apagando
            } else {
                cor = COLOR_ROTTEN;
            }
            ctx.method_25294(x - r, y - r, x + r, y + r, cor);
            ctx.method_25294(x - 1, y - r - 3, x + 1, y - r, 0xFF4A6B2A); // folhinha
            // The rim is drawn only in the window where method_25402 gives judge 0.
            if (age >= GROW_MS && age < GROW_MS + RIPE_MS) {
                // aro de "agora!"
                ctx.method_25294(x - r, y - r, x + r, y - r + 2, 0x80FFFFFF);
            }
        }

        // a que está sendo arrastada: segue o cursor
        if (carrying >= 0) {
            int cor = FRUIT_COLORS[gen[carrying * 3]];
            ctx.method_25294(mouseX - FRUIT_R, mouseY - FRUIT_R, mouseX + FRUIT_R, mouseY + FRUIT_R, cor);
        }

        // placar
        ctx.method_27534(field_22793, class_2561.method_43470("§aMaduras " + perfect + "  §eTardias " + good + "  §cPerdidas " + miss),
                field_22789 / 2, 10, 0xFFFFFF);
        // The combo line is blank until two fruits in a row have been bagged.
        ctx.method_27534(field_22793, class_2561.method_43470(combo > 1 ? "§bcombo x" + combo : ""), field_22789 / 2, 22, 0xFFFFFF);
        // This uses the raw clock, because setFlash stores an absolute deadline rather than a
        // round time.
        if (class_156.method_658() < flashUntil) {
            ctx.method_27534(field_22793, class_2561.method_43470(flash), field_22789 / 2, field_22790 / 2 - 20, 0xFFFFFF);
        }

        // fim da colheita: depois que a última fruta já passou de ser colhida e nenhuma está na mão
        if (!finished && t > spawnAt[fruitCount - 1] + GROW_MS + RIPE_MS + LATE_MS + 900 && carrying < 0) {
            finished = true;
            submit();
        }
        if (finished) {
            ctx.method_27534(field_22793,
                    class_2561.method_43470("§fFim da colheita! §7combo máximo §b" + maxCombo + " §8· ESC pra sair"),
                    field_22789 / 2, field_22790 / 2, 0xFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // While a fruit is held or after the end, a press can't pick up another fruit.
        if (finished || carrying >= 0) return super.method_25402(mx, my, button);
        // pega a fruta mais próxima do clique que esteja "no ponto"
        long t = now();
        int best = -1;
        // The pick radius is FRUIT_R+7 = 14, compared squared (196). Among fruits in range, the
        // one closest to the click wins.
        double bestD = (FRUIT_R + 7) * (FRUIT_R + 7);
        for (int i = 0; i < fruitCount; i++) {
            if (state[i] != 0) continue;
            long age = t - spawnAt[i];
            // Buds and fruits past 2900 can't be grabbed, so the window is 900..2900 inclusive.
            if (age < GROW_MS || age > GROW_MS + RIPE_MS + LATE_MS) continue;
            double d = (mx - fruitX(i)) * (mx - fruitX(i)) + (my - fruitY(i)) * (my - fruitY(i));
            if (d < bestD) { bestD = d; best = i; }
        }
        if (best >= 0) {
            carrying = best;
            state[best] = 1;
            // The grade is fixed at pick-up: an age of 2000 or less is ripe. Holding a fruit
            // longer does not downgrade it.
            judge[best] = (t - spawnAt[best] <= GROW_MS + RIPE_MS) ? 0 : 1;
            play(class_3417.field_17617, 1.2f);
            return true;
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (carrying >= 0) {
            int i = carrying;
            carrying = -1;
            // A release outside the bag drops the fruit; it is lost for good and breaks the combo.
            if (overBag(mx, my)) {
                state[i] = 2;
                if (judge[i] == 0) {
                    perfect++;
                    setFlash("§aMADURA!", 350);
                    play(class_3417.field_15197, 1.3f);
                } else {
                    good++;
                    setFlash("§eTardia", 350);
                    play(class_3417.field_15197, 0.9f);
                }
                combo++;
                maxCombo = Math.max(maxCombo, combo);
            } else {
                state[i] = 3;
                miss++;
                combo = 0;
                setFlash("§cCAIU!", 400);
                play(class_3417.field_15018, 0.8f);
            }
            return true;
        }
        return super.method_25406(mx, my, button);
    }

    private void play(class_3414 s, float pitch) {
        if (field_22787 != null) field_22787.method_1483().method_4873(class_1109.method_4758(s, pitch));
    }

    private void setFlash(String s, int ms) {
        flash = s;
        flashUntil = class_156.method_658() + ms;
    }

    private void submit() {
        // Both the end of the round and method_25419 call this, and the flag keeps the score from
        // being sent twice.
        if (submitted) return;
        submitted = true;
        class_2540 buf = PacketByteBufs.create();
        // The fields go out in this order: seed, perfect, good, miss, maxCombo, finished. The
        // receiver has to read them in the same order; finished is false for a result sent on
        // early close.
        buf.method_52974(seed);
        buf.method_10804(perfect);
        buf.method_10804(good);
        buf.method_10804(miss);
        buf.method_10804(maxCombo);
        buf.method_52964(finished);
        ClientPlayNetworking.send(new MmonPayloads.GatherScore(MmonPayloads.toBytes(buf)));
    }

    @Override
    public void method_25419() {
        // After a normal finish submitted is already true, so nothing is recounted. Otherwise the
        // held fruit and any still on the tree are added to miss before sending.
        if (!submitted) {
            // Fechar (ESC) antes do fim: o que estava na mão ou ainda na árvore vira perdida,
            // e o resultado parcial é enviado.
            if (carrying >= 0) {
                state[carrying] = 3;
                miss++;
                carrying = -1;
            }
            for (int i = 0; i < fruitCount; i++) {
                if (state[i] == 0) {
                    state[i] = 3;
                    miss++;
                }
            }
            submit();
        }
        super.method_25419();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
