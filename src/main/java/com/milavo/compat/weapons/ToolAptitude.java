package com.milavo.compat.weapons;

import com.milavo.compat.battletable.Woods;
import com.milavo.compat.foods.ModCrops;
import com.milavo.compat.jobs.PlacedBlockTracker;
import com.milavo.compat.mining.MinerMinigame;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1860;
import net.minecraft.class_1874;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3920;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_8786;

/**
 * Gancho de quebra de bloco das FERRAMENTAS do mod. Por bloco quebrado com a ferramenta na mão:
 * <ul>
 *   <li>encantos de ferramenta da mesa: {@code escavador} (quebra em área), {@code fundicao}
 *       (auto-fundir o drop), {@code colheita_farta} (+drops de crops), {@code transmutacao}
 *       (drop de crop/madeira do tier seguinte) e {@code ima} (drops direto pro inventário);</li>
 *   <li>aptidões (letras A–D, ver {@link AptitudeInfo}) de picareta, pá e enxada;</li>
 *   <li>efeitos da madeira da ferramenta ({@link WoodEffects#onToolCollect}).</li>
 * </ul>
 * Os ajudantes públicos ({@link #fortune}, {@link #autoSmelt}, {@link #excavate},
 * {@link #harvestAoe}) são os mesmos que os efeitos de madeira chamam. Chances crescem com o tier
 * do material da ferramenta. Blocos colocados por jogador só contam pro ímã (anti-farm).
 */
public final class ToolAptitude {
    private ToolAptitude() {}

    /** Raio em que o ímã recolhe os drops recém-caídos (cobre a área e a veia). */
    private static final double IMA_RAIO = 8.0;

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.method_8608() || !(player instanceof class_3222 sp)
                    || !(world instanceof class_3218 sw)) return;
            // Creative breaks drop nothing, so there is nothing to work on.
            if (sp.method_7337()) return;
            class_1799 tool = sp.method_6047();
            if (tool.method_7960()) return;
            onBreak(sw, sp, pos, state, tool);
        });
    }

    private static void onBreak(class_3218 sw, class_3222 sp, class_2338 pos, class_2680 state, class_1799 tool) {
        boolean colocado = PlacedBlockTracker.wasPlaced(sw, pos,
                class_7923.field_41175.method_10206(state.method_26204()));
        boolean cropMadura = state.method_26204() instanceof class_2302 crop && crop.method_9825(state);
        // "Collected" means the block was taken with the right tool, or a ripe crop was harvested.
        if (!colocado && (tool.method_7951(state) || cropMadura)) {
            class_5819 rng = sp.method_59922();
            int tierMat = MaterialTier.tierOf(tool);
            int tier = Math.max(0, tierMat);
            float frac = Math.min(10, tier) / 10f;
            String tipo = tipo(tool);

            if (rng.method_43058() < EnchantHelper.magnitude(tool, "escavador", 0.5))
                excavate(sw, sp, pos, tool, state);

            // Aptidões: a letra do material e as selecionadas na forja.
            List<Character> apts = WeaponAffinity.activeAptitudes(tool);
            if ("pickaxe".equals(tipo) && MinerMinigame.isOre(state)) {
                if (apts.contains('A') && rng.method_43057() < 0.1f + frac * 0.3f) veia(sw, sp, pos, state, tool, 4 + tier);
                if (apts.contains('B') && rng.method_43057() < 0.2f + frac * 0.6f) autoSmelt(sw, pos, state, sp, tool);
                if (apts.contains('C') && rng.method_43057() < 0.1f + frac * 0.4f) fortune(sw, pos, state, sp, tool);
            } else if ("shovel".equals(tipo)) {
                if (apts.contains('A') && rng.method_43057() < 0.15f + frac * 0.35f) excavate(sw, sp, pos, tool, state);
                if (apts.contains('B') && rng.method_43057() < 0.1f + frac * 0.4f) fortune(sw, pos, state, sp, tool);
            } else if ("hoe".equals(tipo) && cropMadura) {
                if (apts.contains('A') && rng.method_43057() < 0.15f + frac * 0.35f) harvestAoe(sw, sp, pos, 1 + tier / 4);
                if (apts.contains('B') && rng.method_43057() < 0.15f + frac * 0.45f) fortune(sw, pos, state, sp, tool);
                if (apts.contains('C') && rng.method_43057() < 0.1f + frac * 0.3f) cresceAoRedor(sw, pos, 2);
            }

            if (cropMadura && rng.method_43058() < EnchantHelper.magnitude(tool, "colheita_farta", 0.6))
                fortune(sw, pos, state, sp, tool);
            if (rng.method_43058() < EnchantHelper.magnitude(tool, "fundicao", 1.0))
                autoSmelt(sw, pos, state, sp, tool);
            if (rng.method_43058() < EnchantHelper.magnitude(tool, "transmutacao", 0.3))
                transmuta(sw, pos, rng);

            // Madeira da ferramenta: só picareta, machado, pá e enxada contam como ferramenta.
            String wood = tool.method_57824(ModComponents.WOOD);
            if (wood != null && !wood.isEmpty() && tipo != null && tierMat >= 0)
                WoodEffects.onToolCollect(sw, sp, pos, state, tool, wood, tierMat);
        }
        // The magnet runs last, so it also picks up what the effects above dropped.
        if (EnchantHelper.has(tool, "ima")) {
            for (class_1542 drop : recemCaidos(sw, pos, IMA_RAIO)) {
                class_1799 s = drop.method_6983();
                // insertStack shrinks the stack by what fit; the rest stays on the ground.
                sp.method_31548().method_7394(s);
                if (s.method_7960()) drop.method_31472();
                else drop.method_6979(s);
            }
        }
    }

    /** Tipo de ferramenta do mod na mão, ou null se não é picareta/machado/pá/enxada do mod. */
    private static String tipo(class_1799 tool) {
        class_2960 id = class_7923.field_41178.method_10221(tool.method_7909());
        if (!"mmon-compat".equals(id.method_12836())) return null;
        String p = id.method_12832();
        if (p.endsWith("_pickaxe")) return "pickaxe";
        if (p.endsWith("_axe")) return "axe";
        if (p.endsWith("_shovel")) return "shovel";
        if (p.endsWith("_hoe")) return "hoe";
        return null;
    }

    // ----- ajudantes (também usados por WoodEffects) -----

    /** Drop extra: rola o drop do bloco de novo com a ferramenta (nunca em bloco colocado). */
    public static void fortune(class_3218 world, class_2338 pos, class_2680 state, class_3222 player, class_1799 tool) {
        if (PlacedBlockTracker.wasPlaced(world, pos, class_7923.field_41175.method_10206(state.method_26204()))) return;
        class_2248.method_9511(state, world, pos, null, player, tool);
    }

    /** Auto-fundir: os drops recém-caídos do bloco viram o resultado da fornalha. */
    public static void autoSmelt(class_3218 world, class_2338 pos, class_2680 state, class_3222 player, class_1799 tool) {
        for (class_1542 drop : recemCaidos(world, pos, 1.0)) {
            class_1799 s = drop.method_6983();
            class_1799 fundido = fundir(world, s);
            if (fundido.method_7960()) continue;
            // One result per item smelted: 3 raw iron become 3 iron ingots.
            drop.method_6979(new class_1799(fundido.method_7909(), fundido.method_7947() * s.method_7947()));
        }
    }

    /**
     * Escavação: quebra o 3×3 em volta do bloco, no plano de frente pro jogador (olhando pra cima
     * ou pra baixo, no plano do chão). Só blocos que a ferramenta colhe (ou do mesmo tipo).
     */
    public static void excavate(class_3218 world, class_3222 player, class_2338 pos, class_1799 tool, class_2680 state) {
        class_243 olhar = player.method_5828(1.0f);
        boolean chao = Math.abs(olhar.field_1351) > 0.7;
        boolean eixoX = Math.abs(olhar.field_1352) > Math.abs(olhar.field_1350);
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                if (a == 0 && b == 0) continue;
                class_2338 p = chao ? pos.method_10069(a, 0, b)
                        : eixoX ? pos.method_10069(0, a, b) : pos.method_10069(a, b, 0);
                class_2680 s = world.method_8320(p);
                if (s.method_26215() || s.method_26214(world, p) < 0) continue;
                if (!tool.method_7951(s) && s.method_26204() != state.method_26204()) continue;
                quebra(world, player, p, s, tool);
            }
        }
    }

    /** Colheita em área: quebra as plantações MADURAS no quadrado de raio {@code radius}. */
    public static void harvestAoe(class_3218 world, class_3222 player, class_2338 pos, int radius) {
        class_1799 tool = player.method_6047();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx == 0 && dz == 0) continue;
                class_2338 p = pos.method_10069(dx, 0, dz);
                class_2680 s = world.method_8320(p);
                if (s.method_26204() instanceof class_2302 crop && crop.method_9825(s)) quebra(world, player, p, s, tool);
            }
        }
    }

    // ----- internos -----

    /**
     * Quebra extra em nome do jogador: passa pelos mesmos vetos de quebra (claims, vila, trava de
     * tier...) e dropa com a ferramenta, como uma quebra normal.
     */
    private static void quebra(class_3218 world, class_3222 player, class_2338 pos, class_2680 state, class_1799 tool) {
        var be = world.method_8321(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, be)) return;
        class_2248.method_9511(state, world, pos, be, player, tool);
        world.method_8651(pos, false, player);
    }

    /** Veia: quebra os blocos iguais encostados (26 vizinhos), até {@code cap} além do original. */
    private static void veia(class_3218 world, class_3222 player, class_2338 origem, class_2680 state, class_1799 tool, int cap) {
        List<class_2338> veia = MinerMinigame.collectVein(world, origem, state, cap + 1);
        // collectVein puts the origin first; it is already broken.
        for (class_2338 p : veia.subList(1, veia.size())) quebra(world, player, p, world.method_8320(p), tool);
    }

    /** Plantações em volta (não maduras) sobem um estágio. */
    private static void cresceAoRedor(class_3218 world, class_2338 pos, int raio) {
        for (int dx = -raio; dx <= raio; dx++) {
            for (int dz = -raio; dz <= raio; dz++) {
                class_2338 p = pos.method_10069(dx, 0, dz);
                class_2680 s = world.method_8320(p);
                if (s.method_26204() instanceof class_2302 crop && !crop.method_9825(s))
                    world.method_8501(p, crop.method_9828(crop.method_9829(s) + 1));
            }
        }
    }

    /** Transmutação: crop/tora recém-caída vira um item do tier seguinte (mesma quantidade). */
    private static void transmuta(class_3218 world, class_2338 pos, class_5819 rng) {
        for (class_1542 drop : recemCaidos(world, pos, 1.0)) {
            class_1799 s = drop.method_6983();
            class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
            class_2960 novo = proximoTier(id, rng);
            if (novo == null) continue;
            class_1792 item = class_7923.field_41178.method_10223(novo);
            if (item == class_1802.field_8162) continue;
            drop.method_6979(new class_1799(item, s.method_7947()));
        }
    }

    /** Id de um crop/tora do tier seguinte ao de {@code id}, sorteado entre os do tier; null se não há. */
    private static class_2960 proximoTier(class_2960 id, class_5819 rng) {
        int woodTier = Woods.tierOfLog(id);
        if (woodTier >= 0) {
            List<Woods.Wood> prox = new ArrayList<>();
            for (Woods.Wood w : Woods.all()) if (w.tier() == woodTier + 1) prox.add(w);
            return prox.isEmpty() ? null : Woods.itemId(prox.get(rng.method_43048(prox.size())).key());
        }
        String p = id.method_12832();
        int t = p.lastIndexOf("_t");
        if (!"mmon-compat".equals(id.method_12836()) || !p.startsWith("crop_") || t < 0) return null;
        int cropTier;
        try { cropTier = Integer.parseInt(p.substring(t + 2)); } catch (NumberFormatException e) { return null; }
        List<ModCrops.Variant> prox = new ArrayList<>();
        for (ModCrops.Variant v : ModCrops.all()) if (v.tier() == cropTier + 1) prox.add(v);
        if (prox.isEmpty()) return null;
        ModCrops.Variant v = prox.get(rng.method_43048(prox.size()));
        return class_2960.method_60655("mmon-compat", ModCrops.idFor(v.family(), v.tier()));
    }

    /** Itens que acabaram de cair (idade 0) perto do bloco. */
    private static List<class_1542> recemCaidos(class_3218 world, class_2338 pos, double raio) {
        return world.method_8390(class_1542.class, new class_238(pos).method_1014(raio),
                e -> e.method_5805() && e.method_6985() == 0);
    }

    /** Resultado de fornalha pro item (receitas de cozimento, menos fogueira); vazio se não funde. */
    private static class_1799 fundir(class_3218 world, class_1799 stack) {
        for (class_8786<?> entry : world.method_8433().method_8126()) {
            class_1860<?> r = entry.comp_1933();
            if (!(r instanceof class_1874) || r instanceof class_3920) continue;
            if (r.method_8117().isEmpty() || !r.method_8117().get(0).method_8093(stack)) continue;
            return r.method_8110(world.method_30349());
        }
        return class_1799.field_8037;
    }
}
