/*
 * Shows a two-column grid where the player picks abilities to write into an egg, then sends those
 * picks to the server. The constructor copies the current picks into the mutable escolhidas list.
 * The click handler edits that list, and the render pass reads it to highlight cells and show the
 * count. Clicks and drawing share cellX/cellY and the same 148 by 34 box, so the two must change
 * together. The record button serialises escolhidas and closes the screen.
 */
package com.milavo.compat.tamer.client;

import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * GUI que grava habilidade no Ovo.
 */
public class CreatureTableScreen extends class_437 {

    /**
     * Panel size in pixels. left() and top() centre it in the window: a width of 480 gives left
     * 80.
     */
    private static final int W = 320, H = 200;

    // Descrição curta (PT) de cada habilidade
    private static final Map<String, String> DESC = Map.ofEntries(
        Map.entry("arcane_bolt",  "Projétil mágico à distância"),
        Map.entry("blink",        "Teleporta pra perto do alvo"),
        Map.entry("curse",        "Enfraquece o alvo"),
        Map.entry("dash",         "Investida rápida no alvo"),
        Map.entry("entangle",     "Prende o alvo no lugar"),
        Map.entry("fireball",     "Bola de fogo"),
        Map.entry("fire_resistance", "Imune a fogo por um tempo"),
        Map.entry("frenzy",       "Ataca mais rápido ao lutar"),
        Map.entry("kick",         "Coice que empurra"),
        Map.entry("lifesteal",    "Golpes curam o pet"),
        Map.entry("mend",         "Cura aliado ferido por perto"),
        Map.entry("multishot",    "Rajada de projéteis"),
        Map.entry("nova",         "Explosão em área"),
        Map.entry("regeneration", "Regenera vida"),
        Map.entry("resistance",   "Toma menos dano"),
        Map.entry("speed",        "Corre mais"),
        Map.entry("strength",     "Bate mais forte"),
        Map.entry("warcry",       "Buffa aliados em volta"),
        Map.entry("wither_aura",  "Aura que murcha inimigos")
    );

    private final String species;
    private final String nomeEspecie;
    private final int tier;
    private final int slots;
    /**
     * ids and nomes are read by the same index, so nomes needs at least as many entries as ids.
     */
    private final List<String> ids;
    private final List<String> nomes;
    /**
     * Picks are kept in order, because a full list drops its oldest entry when a new one is added.
     */
    private final List<String> escolhidas;

    public CreatureTableScreen(String species, String nomeEspecie, int tier, int slots,
                               List<String> ids, List<String> nomes, List<String> atuais) {
        super(class_2561.method_43470("Creature Table"));
        this.species = species; this.nomeEspecie = nomeEspecie; this.tier = tier; this.slots = slots;
        this.ids = ids; this.nomes = nomes;
        // Copied into a new ArrayList, so toggling never touches the list passed in and still
        // works if atuais is immutable.
        this.escolhidas = new ArrayList<>(atuais);
    }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top()  { return (this.field_22790 - H) / 2; }

    @Override
    protected void method_25426() {
        int x = left(), y = top();

        // ---- Gravar (rodapé) ----
        this.method_37063(class_4185.method_46430(class_2561.method_43470("✔ Gravar no ovo"), btn -> {
            class_2540 buf = PacketByteBufs.create();
            // Writes the pick count first and then each id, so the reader knows how many strings
            // follow. With no picks, only a zero count is sent.
            buf.method_10804(escolhidas.size());
            for (String s : escolhidas) buf.method_10814(s);
            ClientPlayNetworking.send(new MmonPayloads.SetPetAbility(MmonPayloads.toBytes(buf)));
            this.method_25419();
        }).method_46434(x + W - 116, y + H - 26, 110, 18).method_46431());

        // ---- Voltar ----
        this.method_37063(class_4185.method_46430(class_2561.method_43470("◀ Voltar"), btn -> this.method_25419()
        ).method_46434(x + 6, y + H - 26, 60, 18).method_46431());
    }

    // Grade de habilidades: 2 colunas
    private int cellX(int i) { return left() + 8 + (i % 2) * 152; }
    /**
     * A row step of 38 with 34-pixel cells leaves a 4-pixel gap. Index 3 lands in column 1 (x
     * offset 152) and row 1 (y offset 84).
     */
    private int cellY(int i) { return top() + 46 + (i / 2) * 38; }

    // Clique direto numa habilidade = PEGA (seleciona pra gravar). Clicar de novo = DESMARCA.
    @Override
    public boolean method_25402(double mx, double my, int button) {
        for (int i = 0; i < ids.size(); i++) {
            int cx = cellX(i), cy = cellY(i);
            // The box is half-open, so a point on the right or bottom edge belongs to the next
            // cell.
            if (mx >= cx && mx < cx + 148 && my >= cy && my < cy + 34) {
                String id = ids.get(i);
                if (escolhidas.contains(id)) {
                    // id is a String, so this removes by value, not by index.
                    escolhidas.remove(id);                 // clicou num marcado = desmarca
                } else {
                    // With slots 2 and picks [a, b], clicking c drops a and leaves [b, c].
                    if (escolhidas.size() >= slots) escolhidas.remove(0); // pega e substitui a 1ª se cheio
                    escolhidas.add(id);
                }
                // The click is consumed here, so the base class never sees a click that landed on
                // a cell.
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();
        // A single translucent fill behind the whole panel. The DD alpha keeps the world faintly
        // visible.
        ctx.method_25294(x, y, x + W, y + H, 0xDD1A2A1E);                       // fundo escuro único
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int x = left(), y = top();

        ctx.method_25303(this.field_22793, "§a§l🐾 CREATURE TABLE", x + 6, y + 5, 0xFFFFFFFF);
        ctx.method_51433(this.field_22793,
            "§7Ovo de §f" + nomeEspecie + " §7[T" + tier + "] · escolha §e" + slots
                + "§7 habilidade(s) · §8" + escolhidas.size() + "/" + slots, x + 6, y + 17, 0xFF9A9AA6, false);
        ctx.method_51433(this.field_22793, "§8Clique pra marcar/desmarcar. T5+ libera o 2º slot.", x + 6, y + 29, 0xFF777788, false);

        for (int i = 0; i < ids.size(); i++) {
            int cx = cellX(i), cy = cellY(i);
            boolean sel = escolhidas.contains(ids.get(i));
            boolean hov = mouseX >= cx && mouseX < cx + 148 && mouseY >= cy && mouseY < cy + 34;
            // Selected wins over hovered, so a picked cell stays green under the cursor.
            ctx.method_25294(cx, cy, cx + 148, cy + 34, sel ? 0xFF2A4A2A : hov ? 0xFF2C3C34 : 0xFF223028);
            if (sel) ctx.method_49601(cx, cy, 148, 34, 0xFF8BE38B);
            ctx.method_25303(this.field_22793, (sel ? "§a✔ " : "§f") + nomes.get(i), cx + 5, cy + 5, 0xFFFFFFFF);
            // An id with no entry in DESC gets an empty description line instead of failing.
            ctx.method_51433(this.field_22793, "§7" + DESC.getOrDefault(ids.get(i), ""), cx + 5, cy + 19, 0xFFAAAAAA, false);
        }
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
