/*
 * Runs a timing minigame where a marker bounces across a bar from 0 to 100 and each click, Space
 * or Enter scores a chop by how far the marker is from the center. The constructor fixes the
 * number of chops, the base speed and the perfect/good window widths. The draw method advances the
 * marker by real elapsed time and speeds it up after each chop. chop records the result and calls
 * submit after the last hit. Closing early fills the remaining hits in as misses before sending,
 * and the submitted flag keeps the result to a single packet.
 */
package com.milavo.compat.jobs.client;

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
 * Minigame de corte de árvore. Uma barra; o marcador oscila e o jogador
 * "clica" pra golpear. Clicar perto do centro acerta em cheio; longe, erra.
 *
 * Aqui só o timing conta. A dificuldade vem dos parâmetros extra (golpes,
 * velocidade, tolerância).
 */
public class TimberScreen extends class_437 {

    private static final int BAR_W = 220;
    private static final int BAR_H = 34;

    private final long seed;
    private final int totalHits;
    private final int speedTicks;       // ticks pra o marcador ir de 0 a 100
    private final String logId;
    private final float perfectZone;    // % da barra (perfeito = erro absoluto <= isso)
    private final float goodZone;       // idem (bom)

    private float marker;
    private float dir = 1f;
    private int perfect, good, miss;
    private int done;
    private long lastFrame;
    private String flash = "";
    private long flashUntil;
    private boolean finished, submitted;

    public TimberScreen(long seed, int hits, int speedTicks, String logId, int windowBonusPct) {
        super(class_2561.method_43470("Corte"));
        this.seed = seed;
        this.totalHits = Math.max(1, hits);
        // Minimums keep at least one chop and at least 10 ticks per sweep.
        this.speedTicks = Math.max(10, speedTicks);
        this.logId = logId;
        // The bonus is clamped to -30..40 percent before scaling both windows. For example, 20
        // gives 1.2, so perfect is 4.8 and good is 13.2. A bonus of 100 is capped at 1.4, giving
        // 5.6 and 15.4.
        float escala = 1f + Math.max(-30, Math.min(40, windowBonusPct)) / 100f;
        this.perfectZone = 4f * escala;
        this.goodZone = 11f * escala;
    }

    /**
     * Resets the frame clock so the first frame's elapsed time starts from init.
     */
    @Override protected void method_25426() { lastFrame = class_156.method_658(); }

    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC8101018);

        long now = class_156.method_658();
        // Elapsed time is converted at 50 ms per tick and capped at 100 ms (2 ticks), so a long
        // stall cannot make the marker jump far.
        float dt = Math.min(100, now - lastFrame) / 50f;     // ticks de Minecraft decorridos
        lastFrame = now;

        // Move o marcador (0..100)
        if (!finished) {
            // For example, speedTicks 40 is 2.5 units per tick; after 2 chops it rises to 2.5 *
            // 1.24 = 3.1.
            float speed = (100f / speedTicks) * (1f + done * 0.12f); // acelera a cada golpe
            marker += dir * speed * dt;
            // The marker is clamped at each end and reverses there, so it bounces instead of
            // wrapping.
            if (marker >= 100) { marker = 100; dir = -1; }
            if (marker <= 0) { marker = 0; dir = 1; }
        }

        int cx = field_22789 / 2, cy = field_22790 / 2;
        int left = cx - BAR_W / 2, top = cy - BAR_H / 2;

        // Barra
        ctx.method_25294(left, top, left + BAR_W, top + BAR_H, 0xFF3E2723);          // madeira escura
        ctx.method_25294(left, top, left + BAR_W, top + 3, 0xFF5D4037);              // topo claro

        // Zonas (bom primeiro, depois perfeito por cima)
        int goodW = (int) (goodZone / 100f * BAR_W);
        // The zone values are distances from center in percent, turned into half-widths in pixels.
        // Good 11 gives 24 pixels and perfect 4 gives 8 pixels on each side of cx, which matches
        // marker 50.
        int perfW = (int) (perfectZone / 100f * BAR_W);
        ctx.method_25294(cx - goodW, top, cx + goodW, top + BAR_H, 0x4066BB6A);      // bom
        ctx.method_25294(cx - perfW, top, cx + perfW, top + BAR_H, 0x8000E676);      // perfeito
        ctx.method_25294(cx - 1, top - 6, cx + 1, top + BAR_H + 6, 0xFFFFFFFF);      // centro alvo

        // Marcador
        int mx = left + (int) (marker / 100f * BAR_W);
        ctx.method_25294(mx - 2, top - 4, mx + 2, top + BAR_H + 4, 0xFFFFC107);

        // The minimum keeps the counter at the total once every chop is done.
        String toro = "§fGolpe §e" + Math.min(done + 1, totalHits) + "§f/§e" + totalHits + "   §7clique quando cruzar o centro";
        ctx.method_27534(field_22793, class_2561.method_43470(toro), cx, top - 26, 0xFFFFFF);
        ctx.method_27534(field_22793, class_2561.method_43470(
                "§aPerfect " + perfect + "  §eBom " + good + "  §cErro " + miss), cx, top + BAR_H + 14, 0xFFFFFF);

        if (class_156.method_658() < flashUntil) ctx.method_27534(field_22793, class_2561.method_43470(flash), cx, cy + 44, 0xFFFFFF);
        if (finished) ctx.method_27534(field_22793,
                class_2561.method_43470(miss == 0 ? "§6✦ Corte limpo!" : "§fÁrvore derrubada"), cx, cy + 62, 0xFFFFFF);
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button chops while the game runs; after the end, clicks fall through to the
        // default handler.
        if (!finished) { chop(); return true; }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!finished && (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_ENTER)) { chop(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** Debounce curto: impede 2 golpes seguidos em menos de 250 ms
     * (ex.: mouse + Enter juntos). */
    private long lastChopMs = 0;

    private void chop() {
        long now = class_156.method_658();
        // The debounce stamp is set only by chops that pass, so repeated inputs inside 250 ms do
        // not extend the lockout.
        if (now - lastChopMs < 250) return;
        lastChopMs = now;

        // Distance is measured from the bar's center at 50. For example, marker 55 gives 5, which
        // is good with the default windows of 4 and 11.
        float dist = Math.abs(marker - 50f);
        if (dist <= perfectZone) { perfect++; setFlash("§aPERFEITO"); playSound(1.5f); }
        else if (dist <= goodZone) { good++; setFlash("§eBOM"); playSound(1.1f); }
        else { miss++; setFlash("§cERROU"); playSound(0.7f); }
        done++;
        // Finishing stops the marker and sends the result at once.
        if (done >= totalHits) { finished = true; submit(); }
    }

    private void playSound(float pitch) {
        if (field_22787 != null) field_22787.method_1483().method_4873(
                class_1109.method_4758(class_3417.field_14808, pitch));
    }

    private void setFlash(String t) { flash = t; flashUntil = class_156.method_658() + 400; }

    private void submit() {
        if (submitted) return;
        submitted = true;
        class_2540 buf = PacketByteBufs.create();
        // Writes the seed, then the perfect, good and miss counts; the receiver must read them in
        // this order.
        buf.method_52974(seed);
        buf.method_10804(perfect);
        buf.method_10804(good);
        buf.method_10804(miss);
        ClientPlayNetworking.send(new MmonPayloads.TimberResult(MmonPayloads.toBytes(buf)));
    }

    @Override public void method_25419() {
        // For example, closing with 5 total hits and 2 done adds 3 misses. After a normal finish
        // this branch is skipped.
        if (!submitted) { miss += totalHits - done; submit(); } // fechou cedo = conta o resto como erro
        super.method_25419();
    }

    /**
     * Returning false keeps the game running behind the minigame.
     */
    @Override public boolean method_25421() { return false; }
}
