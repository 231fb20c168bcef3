/*
 * Edits a shop sign's name, description and category set on the client, then sends them to the
 * server as one ShopSignName payload. The constructors seed the current name and description, and
 * parse the category set from a comma-separated string. method_25426 builds two text widgets, a
 * save button and one toggle chip for each non-empty entry of ShopsState.TAGS. Clicking a chip
 * flips that tag in cats and relabels every chip. Saving, by button or Enter, writes the position,
 * name, description and joined categories into a buffer, sends it and closes the screen.
 */
package com.milavo.compat.market.client;

import com.milavo.compat.market.ShopsState;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** GUI do letreiro: nomeia a loja, descrição e categorias (clique nos chips pra alternar). */
public class ShopNameScreen extends class_437 {
    /**
     * Sign position, written first in the payload so the server can find which sign is being
     * renamed.
     */
    private final class_2338 pos;
    private final String nomeAtual;
    private final String descAtual;
    /**
     * A LinkedHashSet, so duplicates collapse and the comma-joined string sent by enviar keeps
     * insertion order: parsed tags first, then tags toggled on afterwards.
     */
    private final LinkedHashSet<String> cats;
    private class_342 campo;
    private class_342 campoDesc;
    /**
     * Holds the chips in the same order as the non-empty TAGS entries, so toggle can find a chip
     * by position instead of by tag.
     */
    private final List<class_4185> chips = new ArrayList<>();

    /**
     * Delegates with an empty description and an empty category string.
     */
    public ShopNameScreen(class_2338 pos, String nomeAtual) {
        this(pos, nomeAtual, "");
    }

    public ShopNameScreen(class_2338 pos, String nomeAtual, String descAtual) {
        this(pos, nomeAtual, descAtual, "");
    }

    public ShopNameScreen(class_2338 pos, String nomeAtual, String descAtual, String catsCsv) {
        super(class_2561.method_43470("Letreiro de Loja"));
        this.pos = pos;
        this.nomeAtual = nomeAtual;
        this.descAtual = descAtual;
        this.cats = ShopsState.catsOf(catsCsv);
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        this.campo = new class_342(
                this.field_22793, cx - 90, cy - 40, 180, 18, class_2561.method_43470("nome"));
        this.campo.method_1880(24);
        this.campo.method_1852(nomeAtual);
        this.campo.method_1875(0);
        this.campo.method_1884(this.campo.method_1882().length());
        this.method_37063(this.campo);
        this.method_48265(this.campo);

        this.campoDesc = new class_342(
                this.field_22793, cx - 90, cy - 4, 180, 18, class_2561.method_43470("descrição"));
        this.campoDesc.method_1880(40);
        this.campoDesc.method_1852(descAtual);
        this.method_37063(this.campoDesc);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("⚑ Salvar"), b -> enviar())
                .method_46434(cx - 70, cy + 22, 140, 20).method_46431());

        // chips das categorias em linhas de 5 (todas menos a tag vazia)
        this.chips.clear();
        List<String> lista = ShopsState.TAGS;
        // i counts only chips actually placed, so skipping the empty tag leaves no gap in the
        // grid; the sixth real tag gets i=5, so col 0 and row 1, drawn at x cx-180, y cy+72.
        int i = 0;
        for (String tag : lista) {
            if (tag.isEmpty()) continue;
            int col = i % 5, row = i / 5;
            var chip = class_4185
                    .method_46430(chipLabel(tag), b -> toggle(tag))
                    .method_46434(cx - 180 + col * 73, cy + 50 + row * 22, 70, 18).method_46431();
            this.chips.add(chip);
            this.method_37063(chip);
            i++;
        }
    }

    /**
     * remove returns false when the tag was absent, so this one line either drops or adds it;
     * every label is then rebuilt, walking TAGS with the same skip-empty rule as method_25426 so
     * index i lines up with chips.
     */
    private void toggle(String tag) {
        if (!cats.remove(tag)) cats.add(tag);
        int i = 0;
        for (String t : ShopsState.TAGS) {
            if (t.isEmpty()) continue;
            this.chips.get(i).method_25355(chipLabel(t));
            i++;
        }
    }

    /**
     * Cuts the tag label to 12 characters to fit the 70-pixel chip, so a 15-character label keeps
     * only its first 12; selected tags get a green check prefix and the rest a dark-grey colour
     * code.
     */
    private class_2561 chipLabel(String tag) {
        String nome = ShopsState.tagLabel(tag);
        if (nome.length() > 12) nome = nome.substring(0, 12);
        return class_2561.method_43470((cats.contains(tag) ? "§a✔ " : "§8") + nome);
    }

    /**
     * Field order is pos, name, description, then categories joined by commas; an empty set is
     * sent as an empty string. The screen closes right after sending.
     */
    private void enviar() {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(this.pos);
        buf.method_10814(this.campo.method_1882());
        buf.method_10814(this.campoDesc.method_1882());
        buf.method_10814(String.join(",", this.cats));
        ClientPlayNetworking.send(
                new MmonPayloads.ShopSignName(MmonPayloads.toBytes(buf)));
        this.method_25419();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Either Enter key saves and closes, returning true so the key never reaches the
        // superclass handler.
        if (keyCode == 257 || keyCode == 335) { // Enter / Numpad Enter
            enviar();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Draws the superclass first, then the captions, each placed 14 pixels above its widget
        // (cy-54 over the name at cy-40, cy-18 over the description at cy-4).
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("§eNome da loja (aparece no Phone)"), cx, cy - 54, -1);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("§7Descrição (uma linha, opcional)"), cx, cy - 18, -1);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("§eCategorias da loja §7(marque quantas quiser) §8· ícone: clique no letreiro com o item na mão"),
                cx, cy + 96, 0xFF888888);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
