package com.milavo.compat.jobs.client;

import com.milavo.compat.networking.MmonPayloads;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3417;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/**
 * PartyPingClient — render dos pontos de ping da party no mundo.
 *
 * Cada ponto: uma coluna vertical translúcida + losango no chão pulsando + nome/distância sempre
 * virados pra câmera (com see-through). Tudo com depth test OFF pra atravessar parede.
 */
public final class PartyPingClient {
    private PartyPingClient() {}

    private static final double ALCANCE = 96.0;
    private static final long DURACAO_MS = 15_000L;
    private static final int MAX_PINGS = 8;
    private record Ping(String nome, class_2338 pos, String dim, long expira) {}
    private static final List<Ping> PINGS = new ArrayList<>();

    /** Faz o raycast pra onde o jogador mira e pede o ping pro servidor. */
    public static void requestPing(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return;
        class_746 player = client.field_1724;
        class_243 olho = player.method_5836(1.0f);
        class_243 dir = player.method_5828(1.0f);
        class_243 fim = olho.method_1019(dir.method_1021(ALCANCE));
        class_239 hit = player.method_5745(ALCANCE, 1.0f, false);
        // On a miss the entity search covers the full range. Otherwise it only reaches entities
        // closer than the block hit, using squared distance.
        double maxDistSq = (hit.method_17783() == class_239.class_240.field_1333) ? ALCANCE * ALCANCE : hit.method_17784().method_1025(olho);
        // Sweeps the player's box along the aim for the full range, grown by 1, so the entity
        // search covers the whole ray.
        class_238 box = player.method_5829().method_18804(dir.method_1021(ALCANCE)).method_1014(1.0);
        // Excludes spectators and the pinging player.
        class_3966 entityHit = class_1675.method_18075(player, olho, fim, box, candidate -> !candidate.method_7325() && candidate.method_5863() && candidate != player, maxDistSq);

        class_2338 alvo;
        if (entityHit != null && entityHit.method_17782() != null) {
            class_1297 e = entityHit.method_17782();
            // Floors the entity's feet position to the block it stands in.
            alvo = class_2338.method_49637(e.method_23317(), e.method_23318(), e.method_23321()); // bloco onde a entidade está
        } else if (hit instanceof class_3965 bhr && hit.method_17783() == class_239.class_240.field_1332) {
            // Steps one block out from the hit face so the marker sits in open space.
            alvo = bhr.method_17777().method_10093(bhr.method_17780()); // 1 bloco sobre a face atingida
        } else {
            // When nothing is hit, it pings the point at full range along the aim, which may be
            // mid-air.
            alvo = class_2338.method_49638(fim);
        }
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(alvo);
        ClientPlayNetworking.send(new MmonPayloads.PartyPingRequest(MmonPayloads.toBytes(buf)));
    }

    /** Registra (ou renova) o ping do membro e toca o som de aviso. */
    public static void onNotify(String nome, class_2338 pos, String dim) {
        long agora = System.currentTimeMillis();
        // There is one ping per name, and a re-ping moves it to the end, so it counts as the
        // newest.
        PINGS.removeIf(p -> p.nome.equals(nome)); // 1 ping por jogador
        PINGS.add(new Ping(nome, pos, dim, agora + DURACAO_MS));
        while (PINGS.size() > MAX_PINGS) PINGS.remove(0); // remove o mais antigo se passar do limite
        // som de aviso (pitch 1.6, volume 0.8)
        class_310 client = class_310.method_1551();
        client.method_1483().method_4873(
                class_1109.method_4757(class_3417.field_14622.comp_349(), 1.6f, 0.8f));
    }

    public static void render(WorldRenderContext ctx) {
        if (PINGS.isEmpty()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        long agora = System.currentTimeMillis();
        String dimAtual = client.field_1687.method_27983().method_29177().toString();
        // Expired pings are pruned only here, so pings from other dimensions also expire while
        // hidden.
        PINGS.removeIf(p -> p.expira <= agora);
        if (PINGS.isEmpty()) return;

        class_4587 ms = ctx.matrixStack();
        if (ms == null) return;
        class_243 cam = ctx.camera().method_19326();
        class_327 tr = client.field_1772;

        for (Ping p : PINGS) {
            // Dimensions are compared by their registry id string, which matches the dim value
            // sent with the notify.
            if (!p.dim.equals(dimAtual)) continue;
            double x = p.pos.method_10263() + 0.5 - cam.field_1352;
            // No +0.5 on y keeps the base on the block's floor, while x and z are centred.
            double y = p.pos.method_10264() - cam.field_1351; // base no chão
            double z = p.pos.method_10260() + 0.5 - cam.field_1350;
            float restante = (p.expira - agora) / (float) DURACAO_MS;
            // Full opacity until 25% of the 15 s remains, then a linear fade. For example, 10%
            // left gives 0.4.
            float alpha = Math.min(1f, restante * 4f); // some nos últimos 25%
            // sin(agora/150) has a period of 2π·150 ≈ 942 ms.
            float pulso = 0.5f + 0.5f * (float) Math.sin(agora / 150.0); // pulsa cerca de 1x por segundo

            ms.method_22903();
            ms.method_22904(x, y, z);
            Matrix4f m = ms.method_23760().method_23761();

            // Blending, depth, depth-mask and culling are changed per ping and restored after each
            // one, so the label and the rest of the frame keep the defaults.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.setShader(class_757::method_34540);

            // Coluna vertical translúcida: dois planos estreitos cruzados na diagonal, 40 de altura,
            // ciano, sumindo em direção ao topo.
            class_287 bb = class_289.method_1348().method_60827(class_293.class_5596.field_27382,
                    class_290.field_1576);
            float r = 0.35f;   // ciano
            float g = 0.85f;
            float b = 1.0f;
            float w = 0.18f + 0.06f * pulso;
            float h = 40f;     // altura da coluna
            float aBase = 0.55f * alpha;  // base visível, topo transparente
            float aTopo = 0.0f;
            // dois planos cruzados (sem topo nem base)
            bb.method_22918(m, -w, 0, -w).method_22915(r, g, b, aBase);
            bb.method_22918(m, w, 0, w).method_22915(r, g, b, aBase);
            bb.method_22918(m, w, h, w).method_22915(r, g, b, aTopo);
            bb.method_22918(m, -w, h, -w).method_22915(r, g, b, aTopo);
            bb.method_22918(m, -w, 0, w).method_22915(r, g, b, aBase);
            bb.method_22918(m, w, 0, -w).method_22915(r, g, b, aBase);
            bb.method_22918(m, w, h, -w).method_22915(r, g, b, aTopo);
            bb.method_22918(m, -w, h, w).method_22915(r, g, b, aTopo);
            // losango no chão (ligeiramente acima do bloco, evita z-fighting com o solo)
            float bw = 0.6f + 0.25f * pulso;
            bb.method_22918(m, -bw, 0.05f, 0).method_22915(r, g, b, aBase);
            bb.method_22918(m, 0, 0.05f, bw).method_22915(r, g, b, aBase);
            bb.method_22918(m, bw, 0.05f, 0).method_22915(r, g, b, aBase);
            bb.method_22918(m, 0, 0.05f, -bw).method_22915(r, g, b, aBase);
            class_286.method_43433(bb.method_60800());

            // restaura o estado de render pro próximo ping
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
            ms.method_22909();

            // Nome + distância, sempre virados pra câmera, flutuando acima da base
            double dist = Math.sqrt(x * x + y * y + z * z);
            int distInt = (int) Math.sqrt(client.field_1724.method_24515().method_10262(p.pos));
            class_2561 label = class_2561.method_43470("\uD83D\uDCCD " + p.nome + " \u00A77" + distInt + "m");
            ms.method_22903();
            ms.method_22904(x, y + 1.6, z);
            ms.method_22907(ctx.camera().method_23767()); // vira pra câmera
            // Fixed 0.025 within 12 blocks, then proportional to distance. For example, 48 blocks
            // gives 0.1.
            float esc = (float) (0.025 * Math.max(1.0, dist / 12.0)); // cresce com a distância pra seguir legível
            // The negative x and y flip the glyphs into screen orientation after facing the
            // camera.
            ms.method_22905(-esc, -esc, esc);
            Matrix4f tm = ms.method_23760().method_23761();
            float tx = -tr.method_27525(label) / 2f;
            // alpha no byte alto da cor
            int cor = (0x00FFFFFF) | ((int) (Math.max(0.15f, alpha) * 255) << 24);
            // The see-through text layer draws over walls with a translucent backdrop and full
            // packed light.
            tr.method_30882(label, tx, 0, cor, false, tm, ctx.consumers(),
                    class_327.class_6415.field_33994, 0x60000000, 0xF000F0);
            ms.method_22909();
        }
    }
}
