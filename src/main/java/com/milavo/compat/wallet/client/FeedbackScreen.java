/*
 * Collects a free-text report and a category and sends both to the server as one payload. Init
 * builds a 500-character multiline field, a button that cycles the category, a send button and a
 * back button. Closing saves the field text in draft and the next init puts it back; the category
 * index is also a field, so both survive a rebuild of this instance. Sending writes the category
 * and then the trimmed text as two strings into a buffer, wraps its bytes in the feedback payload
 * and closes the screen.
 */
package com.milavo.compat.wallet.client;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7529;

/**
 * Feedback/bug: textarea + tipo, enviados no pacote {@link MmonPayloads.PlayerFeedback}.
 */
public class FeedbackScreen extends class_437 {
    /**
     * Cycle order of the category button. Index 0 is the default, and the string at the current
     * index is what gets sent.
     */
    private static final String[] TIPOS = {"bug", "sugestão", "balance", "outro"};

    private final class_437 parent;
    private class_7529 campo;
    private class_4185 tipoBtn;
    private int tipo = 0;
    private String draft = "";

    public FeedbackScreen(class_437 parent) {
        super(class_2561.method_43470("Feedback"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2, cy = this.field_22790 / 2;
        // A 240 by 90 field centered on the screen, showing the placeholder while it is empty.
        campo = new class_7529(this.field_22793, cx - 120, cy - 50, 240, 90,
                class_2561.method_43470("Conta o que aconteceu, onde, e o que esperava…"),
                class_2561.method_43470("feedback"));
        campo.method_44402(500);
        campo.method_44400(draft);
        this.method_37063(campo);

        // Each press advances the index modulo four, so after the last entry it wraps back to bug,
        // and relabels the same button.
        tipoBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Tipo: " + TIPOS[tipo]),
                b -> { tipo = (tipo + 1) % TIPOS.length; b.method_25355(class_2561.method_43470("Tipo: " + TIPOS[tipo])); })
                .method_46434(cx - 120, cy + 46, 110, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§aEnviar"), b -> enviar())
                .method_46434(cx + 10, cy + 46, 110, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Voltar"), b -> method_25419())
                .method_46434(cx - 40, cy + 70, 80, 20).method_46431());
        // Puts keyboard focus in the text field when the screen opens.
        this.method_48265(campo);
    }

    private void enviar() {
        String txt = campo.method_44405().trim();
        // Blank or whitespace-only text sends nothing and leaves the screen open.
        if (txt.isEmpty()) return;
        class_2540 buf = PacketByteBufs.create();
        // The receiver must read two strings in this order: category first, then text.
        buf.method_10814(TIPOS[tipo]);
        buf.method_10814(txt);
        ClientPlayNetworking.send(new MmonPayloads.PlayerFeedback(MmonPayloads.toBytes(buf)));
        draft = "";
        method_25419();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2, cy = this.field_22790 / 2;
        ctx.method_27534(this.field_22793, class_2561.method_43470("§d💬 Feedback / Bug report"), cx, cy - 78, 0xFFFFFF);
        ctx.method_27534(this.field_22793, class_2561.method_43470("§7Sua posição e classe vão junto. Máx. 500 caracteres."),
                cx, cy - 64, 0xAAAAAA);
        UiFooterCompat.draw(ctx, this.field_22793, this.field_22789, this.field_22790,
                "Tipo cicla bug / sugestão / balance / outro · Enviar manda pro time");
    }

    @Override
    public void method_25419() {
        // The field is null only if close runs before init; in that case the previous draft is
        // kept.
        draft = campo == null ? draft : campo.method_44405();
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }
}
