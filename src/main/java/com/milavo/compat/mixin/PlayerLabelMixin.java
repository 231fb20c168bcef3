/*
 * Replaces the player name label with a custom plate whenever NameplateClientState has data for
 * that player. The plate puts the name (recolored if a name color is set) on a top line, an
 * optional title on a second line, and an optional guild icon to the right. The icon is tinted
 * with the guild color and framed by mmon$borda, and quad is the shared primitive for the icon and
 * every frame strip. Players without data keep the vanilla label, and plates beyond 64 blocks are
 * hidden outright.
 */
package com.milavo.compat.mixin;

import com.milavo.compat.titles.client.NameplateClientState;

import net.minecraft.class_1007;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Placa do jogador:
//  - Nome em 2 linhas (linha 1 = nome, linha 2 = cargo), cada um com a propria
//    cor — texto avulso.
//  - Icone da guilda ao lado, com moldura conforme a borda.
//  - Cancelamos o render do label vanilla no HEAD quando ha placa.
@Mixin(class_1007.class)
public abstract class PlayerLabelMixin {
    private static final class_2960 ICONS =
            class_2960.method_60655("mmon-compat", "textures/gui/guild_icons.png");

    /**
     * require = 1 makes mixin loading fail if this target is not found; cancellable is needed
     * because every path that draws a plate, or hides it at range, ends in ci.cancel().
     */
    @Inject(method = "renderLabelIfPresent(Lnet/minecraft/client/network/AbstractClientPlayerEntity;Lnet/minecraft/text/Text;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;IF)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void mmon$placa(class_742 entity, class_2561 text, class_4587 matrices,
                            class_4597 vcp, int light, float tickDelta, CallbackInfo ci) {
        // The lookup is keyed by the player's UUID; a null or empty Info leaves the method running
        // untouched, so only players with plate data lose the vanilla label.
        NameplateClientState.Info info = NameplateClientState.of(entity.method_5667());
        if (info == null || info.vazio()) return; // sem placa: label vanilla intacto

        class_898 dispatcher = class_310.method_1551().method_1561();
        double d = dispatcher.method_23168(entity);
        // The value is compared with 64*64 = 4096, so it is a squared distance; beyond it nothing
        // is drawn and the vanilla label is cancelled too.
        if (d > 64 * 64) { ci.cancel(); return; } // > 64 blocos: esconde
        // When method_21751() holds, visivel is false and the plate gets only the faint pass and
        // no icon.
        boolean visivel = !entity.method_21751();
        class_327 tr = ((class_897) (Object) this).method_3932();

        // A nonzero nameColor rebuilds the name from the plain string of text, dropping its
        // original styling; a color of 0 keeps text as given, so pure black cannot be chosen as a
        // name color.
        class_2561 nome = info.nameColor() != 0
                ? class_2561.method_43470(text.getString()).method_27694(s -> s.method_36139(info.nameColor())) : text;
        // An empty title gives null, which switches to the single-line layout and skips both title
        // passes.
        class_2561 titulo = info.title().isEmpty() ? null
                : class_2561.method_43470(info.title()).method_27694(s -> s.method_36139(info.titleColor()));

        // Both early returns happen before this push, so every path that pushes also pops before
        // cancelling.
        matrices.method_22903();
        // Lifts the origin half a block above the entity's height and turns it with the
        // dispatcher's rotation. It then scales to 0.025 per unit with y negated, so larger y
        // values sit lower on the plate.
        matrices.method_22904(0.0, entity.method_17682() + 0.5, 0.0);
        matrices.method_22907(dispatcher.method_24197());
        matrices.method_22905(0.025f, -0.025f, 0.025f);
        Matrix4f m = matrices.method_23760().method_23761();
        // The option value times 255 becomes the background alpha byte; for example, 0.25 gives
        // 63, i.e. 0x3F000000 with black RGB.
        int bg = ((int) (class_310.method_1551().field_1690.method_19343(0.25f) * 255f)) << 24;

        float wNome = tr.method_27525(nome);
        float wTit = titulo == null ? 0 : tr.method_27525(titulo);
        float larg = Math.max(wNome, wTit);
        boolean temIcone = info.icon() >= 0;
        // The extra 20 units are the 4-unit gap plus the 16-unit icon, and x0 centers the whole
        // block. For example, name 40, title 60, icon present: larg 60, bloco 80, x0 -40, name x
        // -30, title x -40, icon x 24.
        float bloco = larg + (temIcone ? 20 : 0);
        float x0 = -bloco / 2f;
        // Nome sobe um pouco se houver cargo.
        int yNome = titulo != null ? -10 : 0;
        int yTit = 0;

        float xNome = x0 + (larg - wNome) / 2f;
        // Each line gets a faint pass (alpha 0x20) with the background, using layer mode
        // field_33994 when visible and field_33993 otherwise; only visible plates get the opaque
        // second pass without background.
        tr.method_30882(nome, xNome, yNome, 0x20FFFFFF, false, m, vcp,
                visivel ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993, bg, light);
        if (visivel) {
            tr.method_30882(nome, xNome, yNome, 0xFFFFFFFF, false, m, vcp, class_327.class_6415.field_33993, 0, light);
        }
        if (titulo != null) {
            float xTit = x0 + (larg - wTit) / 2f;
            tr.method_30882(titulo, xTit, yTit, 0x20FFFFFF, false, m, vcp,
                    visivel ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993, bg, light);
            if (visivel) {
                tr.method_30882(titulo, xTit, yTit, 0xFFFFFFFF, false, m, vcp, class_327.class_6415.field_33993, 0, light);
            }
        }
        // Icone da guilda ao lado do nome: emblema na cor da guilda + moldura.
        if (temIcone && visivel) {
            // With two lines the icon top is -9 so it spans both rows; with one line it is -3.5 so
            // the 16-unit square straddles the single row.
            float ix = x0 + larg + 4f;
            float iy = titulo != null ? -9f : -3.5f, sz = 16f;
            // The icon and every frame strip write into this one buffer, so all of them sample the
            // ICONS texture.
            class_4588 vc = vcp.getBuffer(class_1921.method_23028(ICONS));
            int cor = info.guildColor();
            int r = (cor >> 16) & 0xFF, g = (cor >> 8) & 0xFF, b = cor & 0xFF;
            // The icon index selects an 8-unit cell in a grid 8 cells across, with u over 64 and v
            // over 32. For example, icon 10 is column 2, row 1, giving u 0.25..0.375 and v
            // 0.25..0.5.
            float u0 = ((info.icon() % 8) * 8) / 64f, v0 = ((info.icon() / 8) * 8) / 32f;
            float u1 = u0 + 8f / 64f, v1 = v0 + 8f / 32f;
            quad(vc, m, ix, iy, ix + sz, iy + sz, u0, v0, u1, v1, r, g, b, 0xFF, light);
            mmon$borda(vc, m, info.border(), ix, iy, sz, r, g, b, light);
        }
        matrices.method_22909();
        ci.cancel(); // impede o label vanilla
    }

    /** Quad texturizado: 4 vertices, positions e UVs. */
    private static void quad(class_4588 vc, Matrix4f m,
                             float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1,
                             int r, int g, int b, int a, int light){
        // The corners are emitted in a fixed winding and each carries the same color, UV corner
        // and light; z 0.01 sets the quad slightly off the text plane.
        vc.method_22918(m, x0, y1, 0.01f).method_1336(r,g,b,a).method_22913(u0,v1).method_60803(light);
        vc.method_22918(m, x1, y1, 0.01f).method_1336(r,g,b,a).method_22913(u1,v1).method_60803(light);
        vc.method_22918(m, x1, y0, 0.01f).method_1336(r,g,b,a).method_22913(u1,v0).method_60803(light);
        vc.method_22918(m, x0, y0, 0.01f).method_1336(r,g,b,a).method_22913(u0,v0).method_60803(light);
    }
    /** Moldura do icone conforme o tipo de borda. */
    private static void mmon$borda(class_4588 vc, Matrix4f m,
                                   String border, float x, float y, float sz, int r, int g, int b, int light){
        // Only null or "none" skips the frame; an unlisted string falls to default and keeps the
        // guild color passed in.
        if(border == null || border.equals("none")) return;
        // Every strip samples the fixed texture rectangle u 1/64..7/64, v 50/64..62/64, tinted by
        // cr, cg, cb and alpha a.
        float wu0=1f/64f, wv0=50f/64f, wu1=7f/64f, wv1=62f/64f; int cr=r, cg=g, cb=b, a=0xFF;
        switch(border){
            case "dourada": cr=255; cg=200; cb=60;  break;
            // The alpha pulses between 150 and 255: |sin(ms/400)| scales 105. Sine 0 gives 150,
            // sine ±1 gives 255, and the pulse repeats about every 1.26 s.
            case "animada": cr=255; cg=220; cb=90; a=150+(int)(105*Math.abs(Math.sin(System.currentTimeMillis()/400.0))); break;
            case "lendaria":cr=200; cg=120; cb=255; break;
            default: break;
        }
        // p pads the ring out from the icon and t is the strip thickness; with sz 16 the ring
        // spans 19 units, from x-1.5 to x+17.5.
        float p=1.5f, t=1.2f;
        float x0=x-p, y0=y-p, x1=x+sz+p, y1=y+sz+p;
        // The four strips are top, bottom, left and right; the side strips run the full height, so
        // the corners are covered twice.
        quad(vc,m,x0,y0,x1,y0+t,wu0,wv0,wu1,wv1,cr,cg,cb,a,light);
        quad(vc,m,x0,y1-t,x1,y1,wu0,wv0,wu1,wv1,cr,cg,cb,a,light);
        quad(vc,m,x0,y0,x0+t,y1,wu0,wv0,wu1,wv1,cr,cg,cb,a,light);
        quad(vc,m,x1-t,y0,x1,y1,wu0,wv0,wu1,wv1,cr,cg,cb,a,light);
        if(border.equals("dupla") || border.equals("lendaria")){
            // The second ring sits 4 units out (1.5 + 2.5) with the same thickness.
            float q=p+2.5f;
            x0=x-q; y0=y-q; x1=x+sz+q; y1=y+sz+q;
            // For lendaria the outer ring is gold 255,200,60 around its purple inner ring; dupla
            // keeps the inner (guild) color for both rings.
            int lr = border.equals("lendaria")?255:cr, lg = border.equals("lendaria")?200:cg, lb = border.equals("lendaria")?60:cb;
            quad(vc,m,x0,y0,x1,y0+t,wu0,wv0,wu1,wv1,lr,lg,lb,a,light);
            quad(vc,m,x0,y1-t,x1,y1,wu0,wv0,wu1,wv1,lr,lg,lb,a,light);
            quad(vc,m,x0,y0,x0+t,y1,wu0,wv0,wu1,wv1,lr,lg,lb,a,light);
            quad(vc,m,x1-t,y0,x1,y1,wu0,wv0,wu1,wv1,lr,lg,lb,a,light);
        }
    }

}
