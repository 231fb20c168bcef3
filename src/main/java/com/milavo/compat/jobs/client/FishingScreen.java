/*
 * Runs a fishing minigame in which the player keeps a target zone over a wandering fish. Each
 * render call measures the elapsed time and, until the game ends, advances the simulation in
 * update before drawing. In update, the zone's height builds velocity while the left button is
 * held and falls without it, and its horizontal centre chases the mouse. Overlap fills the
 * progress bar and missing drains it. When progress reaches 1 or 0, finish sends one result packet
 * holding the seed, the win flag and a quality percentage. Closing the screen before that sends a
 * loss instead.
 */
package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;

import java.util.Random;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_156;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Minigame de pescaria: a zona tem INÉRCIA (cai por gravidade, sobe ao segurar o
 * botão esquerdo do mouse) e segue o mouse no eixo horizontal. Manter o peixe
 * dentro da zona enche a barra de progresso; fora dela, a barra drena.
 */
public class FishingScreen extends class_437 {
    private static final int BOX = 170;      // caixa de jogo, px
    private static final int BASE_ZONE_V = 42;  // altura base da zona, %
    private static final int BASE_ZONE_H = 52;  // largura base da zona, %
    private static final float GRAVITY = 0.50f;
    private static final float REEL_FORCE = 0.85f;
    private static final float MAX_VEL = 5.5f;
    private static final float ROD_CHASE = 3.2f;

    private final long seed;
    private final int difficulty;
    private final Random rng;
    private final float zoneVSize;  // altura da zona vertical, % (0..100)
    private final float zoneHSize;  // janela horizontal, % (0..100)
    private final float drainMult;  // 1.0 = normal; <1 = drena menos

    private float zoneV, zoneVel;          // zona vertical
    private float zoneH;                   // ponto central horizontal
    private float fishV, fishH;          // posição do peixe (0..100)
    private float fishVTarget, fishHTarget;
    private float progress = 0.35f;

    private long nextFishMove;
    private long lastFrame;
    private boolean finished;
    private boolean submitted;
    private boolean won;
    private int qualityTicks;
    private int totalTicks;
    private boolean holdReel;

    public FishingScreen(long seed, int difficulty, int zoneBonusPct, int drainReducPct) {
        super(class_2561.method_43470("Pescaria"));
        this.seed = seed;
        this.difficulty = Math.max(1, difficulty);
        this.rng = new Random(seed);
        // Both bonuses are clamped before use. For example, zoneBonusPct 20 gives a scale of 1.2,
        // so the zone becomes 50.4 by 62.4, and drainReducPct 50 is capped at 40, which gives
        // drainMult 0.6.
        float zEscala = 1f + Math.max(0, Math.min(30, zoneBonusPct)) / 100f;
        this.zoneVSize = BASE_ZONE_V * zEscala;
        this.zoneHSize = BASE_ZONE_H * zEscala;
        this.drainMult = 1f - Math.max(0, Math.min(40, drainReducPct)) / 100f;
        // Fish and zone start centred. fishV and zoneV both equal 50, so the first frame already
        // counts as overlapping.
        fishVTarget = 50; fishV = 50; fishHTarget = 50; fishH = 50; zoneV = 50; zoneH = 50;
    }

    @Override
    protected void method_25426() {
        lastFrame = class_156.method_658();
        // The first fish target change is scheduled 600 ms after the clock is read here, and
        // lastFrame is seeded so the first dt is small.
        nextFishMove = lastFrame + 600L;
    }

    private int boxLeft() { return this.field_22789 / 2 - BOX / 2; }
    private int boxTop() { return this.field_22790 / 2 - BOX / 2; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        long now = class_156.method_658();
        // Elapsed time is scaled so that 50 ms equals 1.0. A 40 ms frame gives 0.8, and a 300 ms
        // stall is capped at 100 ms, giving 2.0, so a hitch cannot move anything more than two
        // steps' worth.
        float dt = Math.min(100L, now - lastFrame) / 50f;  // 1.0 ≈ tick; clamp ~2 ticks
        lastFrame = now;
        if (!finished) update(now, dt, mouseX);

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        int bl = boxLeft();
        int bt = boxTop();

        // Caixa do jogo
        ctx.method_25294(bl - 2, bt - 2, bl + BOX + 2, bt + BOX + 2, 0xFF10131A);
        ctx.method_25294(bl, bt, bl + BOX, bt + BOX, 0xFF20242E);

        // Zona: verde com o peixe dentro, cinza fora
        boolean okV = Math.abs(fishV - zoneV) <= zoneVSize / 2f;
        boolean okH = Math.abs(fishH - zoneH) <= zoneHSize / 2f;
        // Percent positions map onto the 170 px box. With zoneH 50 and a width of 52, the left
        // edge sits (24/100)*170, truncated to 40 px, inside the box, and the zone is 88 px wide.
        int zx = bl + (int) (((zoneH - zoneHSize / 2f) / 100f) * BOX);
        int zw = (int) ((zoneHSize / 100f) * BOX);
        // The vertical axis is inverted because 100 is the top of the box. The zone's top pixel
        // therefore comes from 100 minus its upper edge.
        int zy = bt + (int) (((100f - zoneV - zoneVSize / 2f) / 100f) * BOX);
        int zh = (int) ((zoneVSize / 100f) * BOX);
        ctx.method_25294(zx, zy, zx + zw, zy + zh, (okV && okH) ? 0x8050C878 : 0x80808080);
        ctx.method_49601(zx, zy, zw, zh, (okV && okH) ? 0xFF50C878 : 0xFF5A5F6E);

        // Peixe: mancha âmbar
        int fx = bl + (int) clamp(fishH / 100f * BOX, 4, BOX - 4);
        int fy = bt + (int) clamp((100f - fishV) / 100f * BOX, 4, BOX - 4);
        ctx.method_25294(fx - 4, fy - 3, fx + 4, fy + 3, 0xFFFFC107);
        ctx.method_25294(fx - 6, fy - 1, fx - 4, fy + 1, 0xFFFFC107);

        // Barra de progresso (lado)
        int px = bl + BOX + 10;
        ctx.method_25294(px, bt, px + 14, bt + BOX, 0xFF20242E);
        int filled = (int) (progress * BOX);
        int color = progress > 0.6f ? 0xFF4CAF50 : progress > 0.3f ? 0xFFFFC107 : 0xFFEF5350;
        ctx.method_25294(px, bt + BOX - filled, px + 14, bt + BOX, color);

        ctx.method_27534(this.field_22793, class_2561.method_43470(
                "§fSegure §aBotão Esquerdo§f = puxar (↕)   §emouse§f = mirar (↔)"), cx, bt - 16, 0xFFFFFF);
        if (finished) {
            ctx.method_27534(this.field_22793, class_2561.method_43470(
                    won ? "§a✔ Fisgado!" : "§cEscapou…"), cx, cy, 0xFFFFFF);
        }
    }

    private void update(long now, float dt, int mouseX) {
        // totalTicks counts update calls, which happen once per rendered frame, so the quality
        // ratio is a share of frames.
        totalTicks++;
        // Horizontal: alvo = mouse (com perseguição limitada = inércia do cursor)
        float halfH = zoneHSize / 2f;
        // The aim is clamped by half the zone width, so the zone can never extend past either side
        // of the box.
        float aim = clamp((mouseX - boxLeft()) / (float) BOX * 100f, halfH, 100 - halfH);
        // The move toward the aim is limited to ROD_CHASE per step, so a fast mouse flick is
        // followed gradually rather than instantly.
        zoneH = clamp(zoneH + clamp(aim - zoneH, -ROD_CHASE, ROD_CHASE) * dt, halfH, 100 - halfH);

        // Peixe muda de alvo em intervalos aleatórios (mais curtos com mais dificuldade)
        if (now >= nextFishMove) {
            fishVTarget = rng.nextFloat() * 100f;
            if (rng.nextInt(3) == 0) fishHTarget = rng.nextFloat() * 100f;
            // Higher difficulty shortens the random part of the interval. Difficulty 5 gives 400
            // plus 0 to 749 ms, and from difficulty 13 on, the 1100 minus 70 times difficulty term
            // falls below 200 and is held at 200.
            nextFishMove = now + 400L + rng.nextInt(Math.max(200, 1100 - difficulty * 70));
        }
        // Difficulty 5 gives a speed of 1.2 per step vertically, and the fish moves horizontally
        // at 30% of that.
        float speed = 0.6f + difficulty * 0.12f;        // unid/tick no 1.0
        fishV += clamp(fishVTarget - fishV, -speed, speed) * dt;
        fishH += clamp(fishHTarget - fishH, -speed * 0.3f, speed * 0.3f) * dt;

        // Vertical com física de inércia (subida mais forte que a queda)
        zoneVel += (holdReel ? REEL_FORCE : -GRAVITY) * dt;
        zoneVel = clamp(zoneVel, -MAX_VEL, MAX_VEL);
        zoneV = clamp(zoneV + zoneVel * dt, zoneVSize / 2f, 100 - zoneVSize / 2f);
        // Velocity is zeroed at either wall so the zone does not keep pressing into the limit and
        // lag before reversing.
        if (zoneV <= zoneVSize / 2f || zoneV >= 100 - zoneVSize / 2f) zoneVel = 0;

        boolean okV = Math.abs(fishV - zoneV) <= zoneVSize / 2f;
        boolean okH = Math.abs(fishH - zoneH) <= zoneHSize / 2f;
        // At full overlap, progress rises 0.011 per step, so from the starting 0.35 it takes about
        // 59 full steps to win. Missing on both axes drains 0.009, which loses from 0.35 in about
        // 39 steps when drainMult is 1.
        if (okV && okH) {
            progress += 0.011f * dt;
            qualityTicks++;
        } else if (!okV && !okH) {
            progress -= 0.009f * dt * drainMult;
        } else {
            progress -= 0.002f * dt * drainMult;     // meio errado drena lento
        }
        progress = clamp(progress, 0f, 1f);
        if (progress >= 1f) finish(true);
        else if (progress <= 0f) finish(false);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 changes the reel state. True is returned for any button, so every click is
        // consumed here.
        if (button == 0) holdReel = true;
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) holdReel = false;
        return true;
    }

    private void finish(boolean success) {
        finished = true;
        won = success;
        submit();
    }

    private void submit() {
        // The guard stops finish and method_25419 from both sending a result.
        if (submitted) return;
        submitted = true;
        // Quality is the percentage of frames spent fully inside the zone. For example, 30 of 120
        // frames gives 25, and zero frames gives 0 instead of dividing by zero.
        int quality = totalTicks == 0 ? 0 : Math.min(100, (qualityTicks * 100) / totalTicks);
        class_2540 buf = PacketByteBufs.create();
        // The seed, the win flag and the quality are written in that order, and the receiver must
        // read them in the same order.
        buf.method_52974(seed);
        buf.method_52964(won);
        buf.method_10804(quality);
        ClientPlayNetworking.send(new MmonPayloads.FishingResult(MmonPayloads.toBytes(buf)));
    }

    @Override
    public void method_25419() {
        if (!submitted) {
            won = false;
            submit();                  // fecha à força = desiste/escapou
        }
        super.method_25419();
    }

    private static float clamp(float v, float min, float max) {
        // min is checked first, so a value below min returns min without comparing it to max.
        return v < min ? min : Math.min(v, max);
    }

    @Override
    public boolean method_25421() {
        return false; // não pausa o jogo
    }
}
