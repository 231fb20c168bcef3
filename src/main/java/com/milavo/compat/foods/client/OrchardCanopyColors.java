package com.milavo.compat.foods.client;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.ModOrchard;
import com.milavo.compat.foods.orchard.OrchardCanopyBlock;
import com.milavo.compat.foods.orchard.OrchardPlantBlock;
import com.milavo.compat.woods.ModWoods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_1011;
import net.minecraft.class_1920;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_322;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3481;
import net.minecraft.class_7923;

/** Color provider client-side dos blocos de copa do pomar: a copa herda a
    cor da primeira folha vizinha (pelo provider dela ou, sem tint, pela cor
    média da textura dela); sem folha vizinha, usa um verde padrão. */
public final class OrchardCanopyColors {
    private OrchardCanopyColors() {}

    /** Fallback: verde foliar (72,181,24). */
    private static final int VERDE_DEFAULT = 0x48B518;

    /** Cache bloco→cor média da textura. ConcurrentHashMap porque pode ser
        acessado de mais de uma thread de render. */
    private static final Map<class_2248, Integer> MEDIA_TEXTURA = new ConcurrentHashMap<>();

    public static void register() {
        List<class_2248> lista = new ArrayList<>();
        for (OrchardPlantBlock b : ModOrchard.blocks()) {
            if (b instanceof OrchardCanopyBlock) lista.add(b);
        }
        class_2248[] copas = lista.toArray(new class_2248[0]);
        // With no canopy blocks, no provider is registered.
        if (copas.length == 0) return;

        ColorProviderRegistry.BLOCK.register((state, world, pos, tintIndex) -> {
            // A missing world or position falls back to the default green.
            if (world == null || pos == null) return VERDE_DEFAULT; // inventário
            // Directions are checked in enum order, and the first qualifying leaf decides the
            // color.
            for (class_2350 d : class_2350.values()) {
                class_2338 vp = pos.method_10093(d);
                class_2680 viz = world.method_8320(vp);
                boolean folha = viz.method_26164(class_3481.field_15503) || ModWoods.isLeaves(viz.method_26204());
                // Excluding other canopy blocks keeps one canopy from delegating to another
                // canopy's provider, which could scan back and bounce between them.
                if (folha && !(viz.method_26204() instanceof com.milavo.compat.foods.orchard.OrchardCanopyBlock)) {
                    // Folha vizinha: usa a cor do provider dela, senão a média da textura.
                    Integer delegado = corDelegada(viz, world, vp);
                    return delegado != null ? delegado : mediaTextura(viz.method_26204());
                }
            }
            return VERDE_DEFAULT;
        }, copas);

        MMONCompat.LOGGER.info("[MMON Orchard] color provider da copa: {} blocos", copas.length);
    }

    /** Cor que o provider de {@code neighbor} usa. Null se nenhum provider
        responde (-1) ou se der erro. */
    private static Integer corDelegada(class_2680 neighbor, class_1920 world, class_2338 vp) {
        try {
            // Always asks for tint index 0. A return of -1 is treated as no provider.
            int c = class_310.method_1551().method_1505().method_1697(neighbor, world, vp, 0);
            return c == -1 ? null : c;
        } catch (Exception e) {
            return null;
        }
    }

    /** Cor média dos pixels OPACOS da textura do bloco (cached por bloco). */
    private static int mediaTextura(class_2248 block) {
        // The fallback green is cached too, so a missing or unreadable texture is not read again
        // for that block.
        return MEDIA_TEXTURA.computeIfAbsent(block, b -> {
            try {
                class_2960 id = class_7923.field_41175.method_10221(b);
                class_2960 tex = class_2960.method_60655(id.method_12836(),
                        "textures/block/" + id.method_12832() + ".png");
                class_3300 resourceManager = class_310.method_1551().method_1478();
                java.util.Optional<class_3298> res = resourceManager.method_14486(tex);
                if (res.isEmpty()) return VERDE_DEFAULT;
                try (InputStream in = res.get().method_14482();
                     class_1011 img = class_1011.method_4309(in)) {
                    long r = 0, g = 0, blue = 0, n = 0;
                    for (int y = 0; y < img.method_4323(); y++)
                        for (int x = 0; x < img.method_4307(); x++) {
                            // Red sits in the low byte, as the channel extraction below shows.
                            int abgr = img.method_4315(x, y);
                            int a = (abgr >> 24) & 0xFF;
                            if (a == 0) continue; // ignora transparentes
                            blue += (abgr >> 16) & 0xFF;
                            g    += (abgr >> 8)  & 0xFF;
                            r    += (abgr)       & 0xFF;
                            n++;
                        }
                    if (n == 0) return VERDE_DEFAULT;
                    // Integer averages per channel. For example, a red sum of 7200 over 100 pixels
                    // gives 72.
                    return (int)((r / n) << 16 | (g / n) << 8 | (blue / n));
                }
            } catch (Exception e) {
                return VERDE_DEFAULT;
            }
        });
    }
}
