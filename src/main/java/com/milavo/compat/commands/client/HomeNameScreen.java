/*
 * Client screen for naming a home: a text field prefilled with "home" and two buttons feed one
 * send routine. That routine writes the field's text and a mark flag into a buffer, sends it to
 * the server as a HomeAction payload, then closes the screen. Enter takes the same path with the
 * flag false, so only the second button marks a new home.
 */
package com.milavo.compat.commands.client;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Campo pra escrever o nome da casa ao usar a Pedra do Lar.
 * Enter (ou o botão) = ir; o botão "marcar" = define um lar novo.
 */
public class HomeNameScreen extends class_437 {

    private class_342 campo;

    public HomeNameScreen() {
        super(class_2561.method_43470("Pedra do Lar"));
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        // Widgets are placed relative to the screen centre: the field sits 22 pixels above it, and
        // the buttons start 4 and 28 pixels below.
        this.campo = new class_342(this.field_22793, cx - 70, cy - 22, 140, 18, class_2561.method_43470("nome"));
        this.campo.method_1880(16);
        this.campo.method_1852("home");
        this.campo.method_1875(0);
        this.campo.method_1884(this.campo.method_1882().length());
        this.method_37063(this.campo);
        this.method_48265(this.campo);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Ir pro lar"), b -> enviar(false))
                .method_46434(cx - 70, cy + 4, 140, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Marcar lar aqui"), b -> enviar(true))
                .method_46434(cx - 70, cy + 28, 140, 20).method_46431());
    }

    /**
     * The string is written before the boolean, so the server must read them in that order. The
     * text is sent as typed, with no check for an empty name.
     */
    private void enviar(boolean marcar) {
        class_2540 pb = PacketByteBufs.create();
        pb.method_10814(this.campo.method_1882());
        pb.method_52964(marcar);
        ClientPlayNetworking.send(new MmonPayloads.HomeAction(MmonPayloads.toBytes(pb)));
        this.method_25419();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The main and keypad Enter codes both send a go action. Any other key falls through to
        // the default handling.
        if (keyCode == 257 || keyCode == 335) { enviar(false); return true; } // ENTER
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // The labels use the same centre as the widgets: the title sits above the field, and the
        // hint sits below the last button, which ends at cy + 48.
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        ctx.method_27534(this.field_22793, class_2561.method_43470("§eNome da casa"), cx, cy - 36, -1);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("§8Enter = ir · marque com nomes diferentes pra ter várias casas"), cx, cy + 54, -1);
    }

    @Override
    public boolean method_25421() { return false; }
}
