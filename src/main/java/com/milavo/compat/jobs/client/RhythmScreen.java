/*
 * Runs a three-lane rhythm game. The constructor takes each note's lane from
 * RhythmMinigame.generate with the seed, and computes each note's hit time from the BPM. From then
 * on, a millisecond clock started at the first init drives everything. Each frame, the draw method
 * auto-misses notes that are too late, draws the live notes falling toward the hit line, and
 * submits once the last note's window has passed. Presses on 1/2/3 or A/S/D go through hit, which
 * judges the nearest unjudged note in that lane. The judged array and the submitted flag make sure
 * each note is scored once and the score is sent at most once.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.jobs.RhythmMinigame;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Minigame de ritmo. Notas caem em 3 faixas; acerte no timing.
 * Faixas determinísticas geradas a partir da seed; o resultado é enviado ao servidor.
 */
public class RhythmScreen extends class_437 {

    /**
     * Judgment windows are absolute distances in ms between the press and a note's hit time. At 60
     * or less a press is perfect, at 130 or less it is good, at 220 or less it is a miss, and
     * beyond 220 the press is ignored.
     */
    private static final long PERFECT_MS = 60;
    private static final long GOOD_MS    = 130;
    private static final long MISS_MS    = 220;
    private static final int  LEAD_IN_MS = 2500;   // tempo até a 1ª nota
    /**
     * A note becomes visible 1800 ms before its hit time, so the first note at 2500 ms appears at
     * 700 ms.
     */
    private static final int  FALL_MS    = 1800;   // viagem da nota no topo até o acerto

    private static final int LANE_W   = 46;
    private static final int LANE_GAP = 8;
    private static final int NOTE_H   = 12;

    private static final int[] LANE_KEYS     = {GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_3};
    private static final int[] LANE_KEYS_ALT = {GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_D};
    private static final int[] LANE_COLORS   = {0xFF4FC3F7, 0xFFFFD54F, 0xFFEF5350};

    private final long seed;
    private final int noteCount;
    private final int bpm;
    /**
     * Lane indexes come straight from the generator and are used to index the three-entry key and
     * color arrays, so each must be 0 to 2.
     */
    private final int[] lanes;
    private final long[] times;     // ms do hit de cada nota
    /**
     * Set once a note is scored, by either a press or the auto-miss, so no note is counted twice.
     */
    private final boolean[] judged;

    private long startTime;
    private int perfect, good, miss, combo, maxCombo;
    private boolean finished, submitted;

    private String flash = "";
    private long flashUntil;
    private final long[] laneFlash = new long[3];

    public RhythmScreen(long seed, int noteCount, int bpm, int jobLevel) {
        super(class_2561.method_43470("Ritmo"));
        this.seed = seed;
        this.noteCount = noteCount;
        this.bpm = bpm;
        this.lanes = RhythmMinigame.generate(seed, noteCount);
        this.times = new long[noteCount];
        this.judged = new boolean[noteCount];
        // The interval between notes is one beat; max(1, bpm) keeps a zero BPM from dividing by
        // zero. For example, 120 BPM gives 500 ms, so note 3 lands at 2500 + 3 * 500 = 4000 ms.
        long interval = 60000L / Math.max(1, bpm);
        for (int i = 0; i < noteCount; i++) times[i] = LEAD_IN_MS + i * interval;
    }

    @Override protected void method_25426() {
        // The zero check means re-running init does not restart the clock and shift every note.
        if (startTime == 0) startTime = class_156.method_658();
    }

    private long now() { return class_156.method_658() - startTime; }

    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC8101018);
        long t = now();

        int totalW = LANE_W * 3 + LANE_GAP * 2;
        int left = (field_22789 - totalW) / 2;
        int top = 40;
        int hitLine = field_22790 - 70;

        // auto-miss de notas que passaram da janela
        for (int i = 0; i < noteCount; i++) {
            // This runs before drawing, so a note more than 220 ms late is counted as missed and
            // drops from view on the same frame. It also breaks the combo.
            if (!judged[i] && t - times[i] > MISS_MS) {
                judged[i] = true; miss++; combo = 0; setFlash("§cMISS", 400);
            }
        }

        // fundos de faixa + linha de acerto
        for (int lane = 0; lane < 3; lane++) {
            int x = left + lane * (LANE_W + LANE_GAP);
            ctx.method_25294(x, top, x + LANE_W, hitLine + 14, 0x40000000);
            boolean lit = class_156.method_658() < laneFlash[lane];
            // Masking with 0x80FFFFFF keeps the color bits and lowers the opaque alpha 0xFF to
            // 0x80, so an idle hit line is dimmer than the white flash it shows for 90 ms after a
            // press.
            int lineColor = lit ? 0xFFFFFFFF : ((LANE_COLORS[lane] & 0x80FFFFFF));
            ctx.method_25294(x, hitLine, x + LANE_W, hitLine + 3, lineColor);
            String key = String.valueOf(lane + 1);
            ctx.method_27534(field_22793, class_2561.method_43470(key), x + LANE_W / 2, hitLine + 18, 0xFFAAAAAA);
        }

        // notas caindo
        for (int i = 0; i < noteCount; i++) {
            if (judged[i]) continue;
            long until = times[i] - t;
            // Notes that are more than 1800 ms away are not yet on screen; the lower bound only
            // matters within the short gap before the auto-miss marks them.
            if (until > FALL_MS || until < -MISS_MS) continue;
            // For example, until = 900 gives progress 0.5, halfway down. At until = 0 the note
            // sits on the hit line, and negative values push it below the line.
            float progress = 1f - (until / (float) FALL_MS);     // 0 no topo, 1 na linha
            int y = top + (int) ((hitLine - top) * progress);
            int x = left + lanes[i] * (LANE_W + LANE_GAP);
            ctx.method_25294(x + 3, y, x + LANE_W - 3, y + NOTE_H, LANE_COLORS[lanes[i]]);
            ctx.method_25294(x + 3, y, x + LANE_W - 3, y + 2, 0x60FFFFFF);
        }

        ctx.method_27534(field_22793,
                class_2561.method_43470("§aPerfect " + perfect + "  §eGood " + good + "  §cMiss " + miss),
                field_22789 / 2, 12, 0xFFFFFF);
        ctx.method_27534(field_22793,
                class_2561.method_43470(combo > 1 ? "§bcombo x" + combo : ""), field_22789 / 2, 24, 0xFFFFFF);
        if (class_156.method_658() < flashUntil) {
            ctx.method_27534(field_22793, class_2561.method_43470(flash), field_22789 / 2, hitLine - 28, 0xFFFFFF);
        }

        // The game ends 500 ms after the last note's miss window closes, so a late press on that
        // note can still count.
        if (!finished && t > times[noteCount - 1] + MISS_MS + 500) { finished = true; submit(); }
        if (finished) {
            ctx.method_27534(field_22793,
                    class_2561.method_43470("§fFim! §7combo máximo §b" + maxCombo + " §8· ESC pra sair"),
                    field_22789 / 2, field_22790 / 2, 0xFFFFFF);
        }
    }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        for (int lane = 0; lane < 3; lane++) {
            // Both key rows map to lanes 0, 1 and 2. Returning true consumes the key, so only
            // other keys, such as the one that closes the screen, reach the default handler.
            if (keyCode == LANE_KEYS[lane] || keyCode == LANE_KEYS_ALT[lane]) {
                hit(lane);
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void hit(int lane) {
        if (finished) return;
        // Starts the short hit-line flash even when the press finds no note.
        laneFlash[lane] = class_156.method_658() + 90;
        long t = now();
        // acha a nota não julgada mais próxima nessa faixa
        int best = -1; long bestDist = Long.MAX_VALUE;
        for (int i = 0; i < noteCount; i++) {
            if (judged[i] || lanes[i] != lane) continue;
            long dist = Math.abs(times[i] - t);
            // The strict comparison keeps the lower-index note when two are equally close.
            if (dist < bestDist) { bestDist = dist; best = i; }
        }
        // A press with no unjudged note within 220 ms is ignored rather than counted as a miss.
        // For example, a press 100 ms off a note scores good, and one 180 ms off scores a miss and
        // resets the combo.
        if (best < 0 || bestDist > MISS_MS) return; // sem nota perto = ignora
        judged[best] = true;
        if (bestDist <= PERFECT_MS) { perfect++; combo++; setFlash("§aPERFECT", 350); playNote(1.4f); }
        else if (bestDist <= GOOD_MS) { good++; combo++; setFlash("§eGOOD", 350); playNote(1.0f); }
        else { miss++; combo = 0; setFlash("§cMISS", 350); }
        maxCombo = Math.max(maxCombo, combo);
    }

    private void playNote(float pitch) {
        if (field_22787 != null) field_22787.method_1483().method_4873(
                class_1109.method_4758(class_3417.field_15114.comp_349(), pitch));
    }

    private void setFlash(String text, int ms) { flash = text; flashUntil = class_156.method_658() + ms; }

    private void submit() {
        if (submitted) return;
        submitted = true;
        class_2540 buf = PacketByteBufs.create();
        // Writes the seed, then the perfect, good, miss and max-combo counts; the receiver must
        // read them in this order.
        buf.method_52974(seed);
        buf.method_10804(perfect);
        buf.method_10804(good);
        buf.method_10804(miss);
        buf.method_10804(maxCombo);
        ClientPlayNetworking.send(new MmonPayloads.RhythmScore(MmonPayloads.toBytes(buf)));
    }

    @Override public void method_25419() {
        // Closing before the end counts every note not yet judged as a miss, then sends the score.
        // After a normal finish, submitted is already set, so nothing is sent twice.
        if (!submitted) { for (int i = 0; i < noteCount; i++) if (!judged[i]) miss++; submit(); }
        super.method_25419();
    }

    /**
     * Returning false keeps the game from pausing while the minigame is open.
     */
    @Override public boolean method_25421() { return false; }
}
