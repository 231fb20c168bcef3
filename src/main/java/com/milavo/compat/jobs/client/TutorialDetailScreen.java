/*
 * Shows a detail panel for one advancement: its title icon and name, a done or pending mark, the
 * wrapped description, a "what to do" text, an optional tip, and the name of the advancement that
 * comes before it. The two extra texts come from a JSON resource keyed by the advancement id,
 * which detalhes loads once into the static DETALHES cache shared by every instance. Drawing runs
 * on every frame and lays text out top to bottom with a running y cursor. The back button and
 * method_25419 both return to the screen passed in as parent.
 */
package com.milavo.compat.jobs.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.class_167;
import net.minecraft.class_185;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_8781;

/**
 * Detalhe do tutorial: descrição + "o que fazer" + dica + pré-requisito.
 * O conteúdo extra fica em mmon-compat:tutorial_details.json, indexado pelo id do advancement.
 */
public class TutorialDetailScreen extends class_437 {
    /**
     * Panel width in pixels, used both to centre the panel horizontally and as the wrap width for
     * every text block.
     */
    private static final int W = 320;

    private final class_437 parent;
    private final class_8781 adv;
    private final class_167 progress;
    /**
     * Lazy cache: null means not loaded yet. Once detalhes has run it is never null, so a missing
     * or malformed file is not read again and yields an empty object for every later call.
     */
    private static JsonObject DETALHES;

    public TutorialDetailScreen(class_437 parent, class_8781 adv, class_167 progress) {
        super(class_2561.method_43470("Passo do tutorial"));
        this.parent = parent;
        this.adv = adv;
        this.progress = progress;
    }

    /**
     * Looks up the resource and parses it as one JSON object. Any exception, including a top-level
     * value that is not an object, leaves an empty object instead.
     */
    private static JsonObject detalhes(class_310 mc) {
        if (DETALHES != null) return DETALHES;
        try {
            Optional<class_3298> res = mc.method_1478().method_14486(
                    class_2960.method_60655("mmon-compat", "tutorial_details.json"));
            if (res.isPresent()) {
                try (InputStreamReader r = new InputStreamReader(res.get().method_14482(), StandardCharsets.UTF_8)) {
                    DETALHES = JsonParser.parseReader(r).getAsJsonObject();
                }
            }
        } catch (Exception e) {
            DETALHES = new JsonObject();
        }
        // Covers the case where the resource is absent, which sets nothing inside the try.
        if (DETALHES == null) DETALHES = new JsonObject();
        return DETALHES;
    }

    private int left() {
        // Example: a width of 480 gives (480 - 320) / 2 = 80.
        return (this.field_22789 - W) / 2;
    }

    private int top() {
        // Centres a panel about 200 px tall but never starts above y 10. A height of 180 gives
        // -10, which is clamped to 10.
        return Math.max(10, (this.field_22790 - 200) / 2);
    }

    @Override
    protected void method_25426() {
        // Button sits at top + 176, inside the background, which reaches y + 204.
        method_37063(class_4185.method_46430(class_2561.method_43470("◀ Voltar"), b -> method_25419())
                .method_46434(left(), top() + 176, 80, 18).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int x = left();
        int y = top();
        ctx.method_25294(x - 10, y - 10, x + W + 10, y + 204, 0xEE1A1A2E);
        ctx.method_49601(x - 10, y - 10, W + 20, 214, 0xFF3A3A5C);

        // With no display data, only the background and the button appear.
        class_185 d = adv.method_53647().comp_1913().orElse(null);
        // A null progress counts as pending.
        boolean feito = progress != null && progress.method_740();
        if (d != null) {
            ctx.method_51427(d.method_821(), x, y);
            ctx.method_27535(field_22793, class_2561.method_43470("§e" + d.method_811().getString()), x + 22, y + 1,
                    0xFFFFFF);
            ctx.method_27535(field_22793, class_2561.method_43470(feito ? "§a✔ concluído" : "§7⏳ pendente"),
                    x + 22, y + 11, 0xFFFFFF);

            // Description starts 28 px below the top, with 10 px per wrapped line.
            int yy = y + 28;
            for (class_5348 l : field_22793.method_27527().method_27498("§f" + d.method_817().getString(),
                    W, class_2583.field_24360)) {
                ctx.method_27535(field_22793, class_2561.method_43470(l.getString()), x, yy, 0xFFFFFF);
                yy += 10;
            }

            // det is null when the JSON has no entry for this advancement id, and both fields then
            // fall back.
            JsonObject det = detalhes(field_22787).getAsJsonObject(adv.method_53649().comp_1919().toString());
            yy += 6;
            ctx.method_27535(field_22793, class_2561.method_43470("§6O que fazer"), x, yy, 0xFFFFFF);
            yy += 11;
            String como = det != null && det.has("como") ? det.get("como").getAsString()
                    : "Siga a descrição acima.";
            for (class_5348 l : field_22793.method_27527().method_27498("§7" + como, W, class_2583.field_24360)) {
                // The gray code is put again in front of each wrapped line, while the description
                // only gets its colour code before wrapping.
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + l.getString()), x, yy, 0xFFFFFF);
                yy += 10;
            }
            if (det != null && det.has("dica")) {
                yy += 6;
                ctx.method_27535(field_22793, class_2561.method_43470("§bDica"), x, yy, 0xFFFFFF);
                yy += 11;
                for (class_5348 l : field_22793.method_27527().method_27498(
                        "§7" + det.get("dica").getAsString(), W, class_2583.field_24360)) {
                    ctx.method_27535(field_22793, class_2561.method_43470("§7" + l.getString()), x, yy, 0xFFFFFF);
                    yy += 10;
                }
            }

            // The parent's name is drawn at a fixed spot to the right of the 80 px back button, no
            // matter how far yy has advanced.
            if (adv.method_53651() != null) {
                class_185 pd = adv.method_53651().method_53647().comp_1913().orElse(null);
                if (pd != null) {
                    ctx.method_27535(field_22793, class_2561.method_43470("§8depois de: " + pd.method_811().getString()),
                            x + 90, y + 181, 0x888888);
                }
            }
        }
    }

    @Override
    public void method_25419() {
        // The client reference may be null, and then nothing happens.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
