/*
 * Shows a scrollable panel of versioned change notes, read once from a bundled JSON resource and
 * cached for all instances. Rendering walks the cached versions and draws each header and
 * word-wrapped bullet inside a clipped area. It also records the total content height, which the
 * scroll handler uses from the last frame to bound its pixel offset. Closing returns to the screen
 * passed to the constructor.
 */
package com.milavo.compat.wallet.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;

/**
 * "O que mudou": changelog versionado lido do resource
 * {@code /assets/mmon-compat/changelog.json}. O topo da lista é a versão atual.
 */
public class ChangelogScreen extends class_437 {
    /**
     * Panel size in pixels. left() and top() center the panel, and the content strip below the
     * title is H - 30 = 196 pixels tall.
     */
    private static final int W = 340;
    private static final int H = 226;

    private record Versao(String versao, String data, List<String> itens) {}

    /**
     * Shared cache filled by carrega(); null means it has not been loaded yet.
     */
    private static List<Versao> VERSOES = null;

    private final class_437 parent;
    /**
     * Pixel offset of the content; 0 shows the top.
     */
    private int scroll = 0;
    /**
     * Full content height measured by the last render and read by the scroll handler. It is 0
     * before the first frame, so scrolling stays at 0 until then.
     */
    private int contentH = 0;

    public ChangelogScreen(class_437 parent) {
        super(class_2561.method_43470("Changelog"));
        this.parent = parent;
    }

    /**
     * Expects an object whose versoes array holds objects with string versao and data plus a
     * string array itens. List order is display order, and the first entry is tagged as current.
     */
    private static List<Versao> carrega() {
        if (VERSOES != null) return VERSOES;
        // The cache is set before parsing. A missing resource therefore yields an empty list, and
        // a parse error keeps the entries added so far; neither case is retried.
        VERSOES = new ArrayList<>();
        try (InputStream in = ChangelogScreen.class.getResourceAsStream("/assets/mmon-compat/changelog.json")) {
            if (in != null) {
                JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement el : root.getAsJsonArray("versoes")) {
                    JsonObject v = el.getAsJsonObject();
                    List<String> itens = new ArrayList<>();
                    for (JsonElement i : v.getAsJsonArray("itens")) itens.add(i.getAsString());
                    VERSOES.add(new Versao(v.get("versao").getAsString(), v.get("data").getAsString(), itens));
                }
            }
        } catch (Exception ignored) {}
        return VERSOES;
    }

    private int left() { return (this.field_22789 - W) / 2; }
    private int top() { return (this.field_22790 - H) / 2; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int l = left(), t = top();
        ctx.method_25294(l, t, l + W, t + H, 0xEE1A1A2E);
        ctx.method_49601(l, t, W, H, 0xFF3A3A5C);

        ctx.method_27535(this.field_22793, class_2561.method_43470("§e📰 Changelog — o que mudou"), l + 10, t + 8, 0xFFFFFFFF);

        int areaY = t + 22, areaH = H - 30;
        // Clips drawing to the content strip so scrolled-off lines are hidden. The clip is ended
        // before the hint and back button so those are not cut.
        ctx.method_44379(l, areaY, l + W, areaY + areaH);

        // Content starts scroll pixels above the strip top. Each version takes 12 pixels for its
        // header, 10 per wrapped line and a 6-pixel gap.
        int y = areaY - scroll;
        boolean primeira = true;
        for (Versao v : carrega()) {
            ctx.method_27535(this.field_22793, class_2561.method_43470((primeira ? "§a" : "§6") + "v" + v.versao()
                    + " §7— " + v.data() + (primeira ? " §a(atual)" : "")), l + 10, y, 0xFFFFFF);
            y += 12;
            for (String it : v.itens()) {
                // Each item gets a bullet prefix and is wrapped to W - 24 = 316 pixels, so one
                // long item can take several 10-pixel lines.
                for (class_5348 linha : this.field_22793.method_27527()
                        .method_27498("§7• " + it, W - 24, class_2583.field_24360)) {
                    ctx.method_27535(this.field_22793, class_2561.method_43470(linha.getString()), l + 14, y, 0xFFFFFF);
                    y += 10;
                }
            }
            y += 6;
            primeira = false;
        }
        // Adding scroll back gives a height that does not depend on the offset. For example, one
        // version with three single-line items is 12 + 30 + 6 = 48.
        contentH = (y + scroll) - areaY;

        ctx.method_44380();
        // The hint only appears when the content is taller than the 196-pixel strip.
        if (contentH > areaH) {
            ctx.method_27535(this.field_22793, class_2561.method_43470("§8⇅ rode pra ver mais"),
                    l + W - 90, t + H - 10, 0xFFFFFFFF);
        }
        PhoneBackButton.render(ctx, this.field_22793, mouseX, mouseY);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        int areaH = H - 30;
        // Each wheel unit moves 12 pixels, and positive values move toward the top. The result is
        // clamped to 0..contentH - 196, so 300 pixels of content allows offsets up to 104.
        scroll = Math.max(0, Math.min(Math.max(0, contentH - areaH), scroll - (int) (v * 12)));
        return true;
    }

    @Override
    public boolean method_25402(double mx, double my, int b) {
        if (PhoneBackButton.click(mx, my)) return true;
        return super.method_25402(mx, my, b);
    }

    @Override
    public void method_25419() {
        // Returns to the parent screen; without a client nothing happens.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    /**
     * Keeps the game running while the screen is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
