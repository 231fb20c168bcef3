/*
 * Wires the mod's client side into the game at load: render layers, colour and model hooks, key
 * bindings, a tick handler, a HUD callback and one receiver per server payload type. Most
 * receivers read their buffer in field order inside the callback and pass only the decoded values
 * to context.client().execute, where a client state or screen is updated. The static binding
 * fields are shared by registration, the start-up migrations and conflict check, the layout switch
 * and the tick handler. The layout prompt is a counter that the join handler arms and the tick
 * handler counts, fires and disarms.
 */
package com.milavo.compat;

import com.milavo.compat.jobs.client.AbilityBindScreen;
import com.milavo.compat.jobs.client.AbilityHotbar;
import com.milavo.compat.jobs.client.ClassScreen;
import com.milavo.compat.jobs.client.ClassTreeScreen;
import com.milavo.compat.jobs.client.JobsScreen;
import com.milavo.compat.jobs.client.QuestScreen;
import com.milavo.compat.rewards.client.RewardsScreen;
import com.milavo.compat.shop.client.ShopScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import org.lwjgl.glfw.GLFW;

/**
 * Key bindings live in static fields because lambdas registered in onInitializeClient and the
 * public helpers read them long after registration. They stay null until onInitializeClient
 * assigns them, which is why the helpers and migrations skip null bindings instead of
 * dereferencing them.
 */
public class MMONCompatClient implements ClientModInitializer {

    /**
     * Opens JobsScreen on each consumed press (default J). Like the fields below, it is assigned
     * once in onInitializeClient and then read every tick and by the start-up migration and
     * conflict check.
     */
    private static net.minecraft.class_304 jobsKeyBinding;
    private static net.minecraft.class_304 classKeyBinding;
    private static net.minecraft.class_304 treeKeyBinding;
    private static net.minecraft.class_304 bindKeyBinding;
    private static net.minecraft.class_304 questKeyBinding;

    /**
     * Two uses per tick: its held state is copied into AbilityHotbar.altHeld, and each consumed
     * press calls AbilityHotbar.toggle once. Default is left Alt.
     */
    private static net.minecraft.class_304 abilityToggleKey;
    private static net.minecraft.class_304 shopKeyBinding;
    private static net.minecraft.class_304 statsKeyBinding;
    /**
     * Assigned after the CLIENT_STARTED callback has been registered, but that callback reads it
     * only when the event fires, by which time the field is set.
     */
    private static net.minecraft.class_304 pingKeyBinding;
    /**
     * Registered with no default key, so the one-time migration only ever unbinds it when it still
     * sits on O.
     */
    private static net.minecraft.class_304 leaderboardKeyBinding;
    private static net.minecraft.class_304 rewardsKeyBinding;

    /**
     * Nine ability slots; index i is reported and translated as ability i+1. The defaults array
     * and both layout arrays also hold nine entries and are walked with this array's length, so
     * the three must stay the same size.
     */
    private static final net.minecraft.class_304[] abilityKeys = new net.minecraft.class_304[9];

    // Ticks desde a entrada no mundo até perguntar o layout de teclas; -1 = desligado.
    private static int layoutPromptTicks = -1;

    /** Binding do slot de habilidade {@code i} (0..8), ou null fora do intervalo. */
    public static net.minecraft.class_304 abilityKey(int i) {
        // Out-of-range indices, negatives included, return null instead of throwing, so a caller
        // mapping slots to bindings must handle null: abilityKey(8) gives the ninth slot's binding
        // and abilityKey(9) gives null. Before onInitializeClient runs, valid indices also return
        // null.
        return (i >= 0 && i < abilityKeys.length) ? abilityKeys[i] : null;
    }

    /**
     * Migração das teclas de habilidade antigas pro padrão Q E R V: só troca
     * os bindings que ainda estão no valor antigo.
     */
    private static void migraTeclasDeHabilidade(net.minecraft.class_310 mc) {
        // Any Throwable is caught and logged as a warning so client start-up continues. If it is
        // thrown after a binding has already been moved, that change stays in memory but the
        // rebuild and save below are skipped.
        try {
            // A one-element array because the lambda below cannot assign a captured local; it
            // records whether at least one binding actually moved.
            boolean[] mudou = {false};
            // par is {old key name, new key name}. A binding moves only when its current name from
            // method_1428 equals the old one exactly, so a key the player picked is left alone and
            // a null binding is ignored.
            java.util.function.BiConsumer<net.minecraft.class_304, String[]> migra = (kb, par) -> {
                if (kb != null && par[0].equals(kb.method_1428())) {
                    kb.method_1422(net.minecraft.class_3675.method_15981(par[1]));
                    mudou[0] = true;
                }
            };
            // slot 3: C -> R; slots 5 (F) e 6 (R) ficam sem tecla
            // Slots 5 and 6 are cleared only in the pass that moves slot 3 off C (the only move
            // that can have set mudou by then), so a key the player picks for them later is kept.
            migra.accept(abilityKeys[2], new String[]{"key.keyboard.c", "key.keyboard.r"});
            if (mudou[0]) {
                // Worked case: slot 3 on C, slot 5 on F, slot 6 on R become R, unbound and
                // unbound. Slot 6 has to leave R because slot 3 has just taken R; without that
                // both slots would fire on the same key.
                migra.accept(abilityKeys[4], new String[]{"key.keyboard.f", "key.keyboard.unknown"});
                migra.accept(abilityKeys[5], new String[]{"key.keyboard.r", "key.keyboard.unknown"});
            }
            // The key map is rebuilt with class_304.method_1426 and method_1640 is called on the
            // options only when a binding moved, so a start with nothing to migrate leaves them
            // untouched.
            if (mudou[0]) {
                net.minecraft.class_304.method_1426();
                mc.field_1690.method_1640();
                com.milavo.compat.MMONCompat.LOGGER.info("[MMON] Teclas de habilidade migradas pro padrão Q E R V + 1-5 (#1152)");
            }
        } catch (Throwable t) {
            com.milavo.compat.MMONCompat.LOGGER.warn("[MMON] falha migrando teclas de habilidade", t);
        }
    }

    /**
     * Checa conflito de teclas: duas ações na MESMA tecla física disparam
     * juntas. Avisa no log.
     */
    private static void avisaConflitoDeTeclas(net.minecraft.class_310 mc) {
        // Wrapper so an exception while grouping bindings is only logged and does not abort the
        // CLIENT_STARTED handler, which still has the one-time migration to run after this check.
        try {
            conflitoDeTeclas(mc);
        } catch (Throwable t) {
            com.milavo.compat.MMONCompat.LOGGER.warn("[MMON] falha checando conflito de teclas", t);
        }
    }

    private static void conflitoDeTeclas(net.minecraft.class_310 mc) {
        // Maps each key name from method_1428 to the labels of the bindings on it. LinkedHashMap
        // keeps first-seen order, so warnings come out in the order keys are first met below,
        // starting with the ability slots.
        java.util.Map<String, java.util.List<String>> porTecla = new java.util.LinkedHashMap<>();
        java.util.function.BiConsumer<net.minecraft.class_304, String> conta = (kb, nome) -> {
            // Null bindings and bindings for which method_1415 returns true are not counted, so
            // they never appear in a conflict group.
            if (kb == null || kb.method_1415()) return;
            porTecla.computeIfAbsent(kb.method_1428(), k -> new java.util.ArrayList<>()).add(nome);
        };
        // Labels are 1-based: abilityKeys[0] is reported as "habilidade 1".
        for (int i = 0; i < abilityKeys.length; i++) conta.accept(abilityKeys[i], "habilidade " + (i + 1));
        conta.accept(jobsKeyBinding, "Jobs");
        conta.accept(classKeyBinding, "Classe");
        conta.accept(questKeyBinding, "Missões");
        conta.accept(shopKeyBinding, "Loja");
        conta.accept(rewardsKeyBinding, "Prêmios");
        conta.accept(pingKeyBinding, "Ping");
        conta.accept(statsKeyBinding, "Stats");
        conta.accept(leaderboardKeyBinding, "Ranking");
        conta.accept(treeKeyBinding, "Árvore");
        conta.accept(bindKeyBinding, "Binds");
        conta.accept(abilityToggleKey, "Trocar barra");
        // The vanilla option bindings are included so mod keys colliding with them are reported as
        // well. For example, with ability 1 on its default Q and the binding labelled "Largar
        // item" still on Q, the log reads "CONFLITO DE TECLA Q: habilidade 1 + Largar item".
        conta.accept(mc.field_1690.field_1822, "Inventário");
        conta.accept(mc.field_1690.field_1890, "Chat");
        conta.accept(mc.field_1690.field_1869, "Largar item");
        conta.accept(mc.field_1690.field_1831, "Trocar de mão");
        conta.accept(mc.field_1690.field_26845, "Interações sociais");
        for (var e : porTecla.entrySet()) {
            // Keys held by a single binding are skipped; only groups of two or more are logged.
            if (e.getValue().size() < 2) continue;
            // The printed key drops the "key.keyboard." prefix and upper-cases the rest with
            // Locale.ROOT, so "key.keyboard.apostrophe" prints as APOSTROPHE. A name with any
            // other prefix keeps its full text, upper-cased.
            com.milavo.compat.MMONCompat.LOGGER.warn("[MMON] CONFLITO DE TECLA {}: {} — o jogo dispara as duas",
                    e.getKey().replace("key.keyboard.", "").toUpperCase(java.util.Locale.ROOT),
                    String.join(" + ", e.getValue()));
        }
    }

    /**
     * Aplica o layout de teclas escolhido: "minecraft" (teclas vanilla,
     * habilidades em R Z X C V) ou o padrão MMON (habilidades em Q E R V).
     */
    public static void aplicarLayoutTeclas(net.minecraft.class_310 mc, String layout) {
        // Only the exact string "minecraft" selects the vanilla-style layout. Any other value,
        // including null, selects the MMON layout.
        boolean minecraft = "minecraft".equals(layout);
        // Sets a binding from a key name resolved through class_3675.method_15981 and skips null
        // bindings, so calling this before registration changes nothing.
        java.util.function.BiConsumer<net.minecraft.class_304, String> set =
                (kb, key) -> { if (kb != null) kb.method_1422(net.minecraft.class_3675.method_15981(key)); };
        // habilidades: minecraft usa R Z X C V nos slots 5-9; MMON usa Q E R V nos 4 primeiros
        String[] abil = minecraft
                ? new String[]{"key.keyboard.unknown", "key.keyboard.unknown", "key.keyboard.unknown",
                        "key.keyboard.unknown", "key.keyboard.r", "key.keyboard.z", "key.keyboard.x",
                        "key.keyboard.c", "key.keyboard.v"}
                : new String[]{"key.keyboard.q", "key.keyboard.e", "key.keyboard.r", "key.keyboard.v",
                        "key.keyboard.unknown", "key.keyboard.unknown", "key.keyboard.unknown",
                        "key.keyboard.unknown", "key.keyboard.unknown"};
        for (int i = 0; i < abilityKeys.length; i++) set.accept(abilityKeys[i], abil[i]);
        // teclas vanilla: chat, inventário, largar item, trocar de mão, social
        set.accept(mc.field_1690.field_1890, minecraft ? "key.keyboard.t" : "key.keyboard.enter");
        set.accept(mc.field_1690.field_1822, minecraft ? "key.keyboard.e" : "key.keyboard.i");
        // Drop (Q) and swap-hands (F) are unbound under MMON, where Q is ability 1. Under
        // minecraft they keep Q and F, and the abilities sit on R Z X C V instead.
        set.accept(mc.field_1690.field_1869, minecraft ? "key.keyboard.q" : "key.keyboard.unknown");
        set.accept(mc.field_1690.field_1831, minecraft ? "key.keyboard.f" : "key.keyboard.unknown");
        // Unbound in both layouts, which also clears a P it may still hold; P is the default of
        // the rewards binding.
        set.accept(mc.field_1690.field_26845, "key.keyboard.unknown");
        set.accept(treeKeyBinding, minecraft ? "key.keyboard.n" : "key.keyboard.t");
        // Unlike the migrations, rebuild and save run unconditionally here, because every listed
        // binding has just been rewritten.
        net.minecraft.class_304.method_1426();
        mc.field_1690.method_1640();
    }

    /**
     * Runs once when the client mod loads. Order matters mainly for state read by later callbacks:
     * the binding fields are assigned here and read by the CLIENT_STARTED and tick lambdas, which
     * cannot fire until this method has returned. Palettes and the saved hotbar are also loaded
     * eagerly here, in addition to any later reload.
     */
    @Override
    public void onInitializeClient() {
        // Sub-features with their own registration classes are set up first, before the
        // render-layer, particle and networking hooks below.
        com.milavo.compat.decor.client.McwWoodsClient.register();
        com.milavo.compat.networking.VersionCheckClient.register();
        com.milavo.compat.weapons.WeaponTooltipClient.register();
        com.milavo.compat.qol.client.InvQolButtons.init();
        com.milavo.compat.foods.client.OrchardCanopyColors.register();
        // Portas e alçapões: cutout
        for (var door : com.milavo.compat.woods.ModWoodSet.DOORS) {
            net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                    .putBlock(door, net.minecraft.class_1921.method_23581());
        }
        for (var trap : com.milavo.compat.woods.ModWoodSet.TRAPDOORS) {
            net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                    .putBlock(trap, net.minecraft.class_1921.method_23581());
        }
        // Pairs the CLAIM_STAR particle type with the ClaimStarParticle.Factory constructor, so
        // each spawned claim-star particle is built by that factory.
        net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry.getInstance()
                .register(com.milavo.compat.claims.ModClaimParticles.CLAIM_STAR,
                        com.milavo.compat.claims.client.ClaimStarParticle.Factory::new);
        // Nuvem de vento e gelo transparente
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                .putBlock(com.milavo.compat.foods.ModBiomeBlocks.NUVEM_DE_VENTO,
                        net.minecraft.class_1921.method_23583()); // translúcido
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                .putBlock(com.milavo.compat.foods.ModBiomeBlocks.GELO_TRANSPARENTE,
                        net.minecraft.class_1921.method_23583()); // translúcido
        // Plantas do pomar: cutout; vidro ígneo: translúcido
        for (var plot : com.milavo.compat.foods.ModOrchard.blocks()) {
            net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                    .putBlock(plot, net.minecraft.class_1921.method_23581());
        }
        net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                .putBlock(com.milavo.compat.foods.ModOrchard.VIDRO_IGNEO,
                        net.minecraft.class_1921.method_23583()); // translúcido
        // Perfil: abrir a ficha ao receber os dados do servidor
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncProfile.ID,
                (payload, context) -> {
                    // Unlike most receivers here, the buffer itself is handed to
                    // ProfileScreen.receber inside the deferred task, so the reading happens there
                    // when the task runs rather than in this callback.
                    var b = payload.toBuf();
                    context.client().execute(() -> com.milavo.compat.jobs.client.ProfileScreen.receber(b));
                });
        // Cosméticos: feature renderer no jogador
        com.milavo.compat.cosmetics.client.CosmeticsClient.register();
        net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback.EVENT
                .register((entityType, entityRenderer, registrationHelper, context) -> {
                    // The feature is added only to renderers that are class_1007 instances; other
                    // living-entity renderers get nothing from this callback.
                    if (entityRenderer instanceof net.minecraft.class_1007 pr) {
                        registrationHelper.register(
                                new com.milavo.compat.cosmetics.client.CosmeticFeatureRenderer(pr));
                    }
                });
        // Plantas de cultivo: cutout
        for (var plant : com.milavo.compat.foods.ModCropPlants.blocks()) {
            net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                    .putBlock(plant, net.minecraft.class_1921.method_23581());
        }
        // Tochas: cutout
        for (var torch : com.milavo.compat.weapons.ModTorches.blocks()) {
            net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                    .putBlock(torch, net.minecraft.class_1921.method_23581());
        }
        // Mudas: cutout
        for (var sap : com.milavo.compat.woods.ModWoods.saplings()) {
            net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                    .putBlock(sap, net.minecraft.class_1921.method_23581());
        }
        // Folhas
        for (var leaf : com.milavo.compat.woods.ModWoods.leaves()) {
            // Leaves use the method_23579 layer, a different one from the method_23581 used for
            // saplings and plants just above.
            net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap.INSTANCE
                    .putBlock(leaf, net.minecraft.class_1921.method_23579());
        }
        // Mesa de encantamento: renderer do livro
        net.minecraft.class_5616.method_32144(
                com.milavo.compat.battletable.ModBlockEntities.ENCHANT_TABLE,
                com.milavo.compat.battletable.client.EnchantTableBookRenderer::new);
        // Cores das armas por tint: 1 = material, 2 = reagente, 3 = madeira.
        com.milavo.compat.weapons.WeaponColors.load();
        // The provider covers the items in ModItems.registered() at this moment; toArray takes a
        // snapshot, so items added to that list later are not covered. Tint index 1 is material, 2
        // reagent and 3 wood; any other index, 0 included, gets 0xFFFFFFFF.
        net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry.ITEM.register(
                (net.minecraft.class_326) (stack, tintIndex) ->
                        switch (tintIndex) {
                            case 1 -> {
                                // arco sendo puxado ou besta carregada: cor pela chave do material
                                var mc = net.minecraft.class_310.method_1551();
                                // Counts as drawn only when a player exists, is using an item, the
                                // active item is this very stack object (reference ==, not equal
                                // contents), and the item is a class_1811. Another bow of the same
                                // kind elsewhere in the inventory is therefore not coloured as
                                // drawn.
                                boolean pulling = mc.field_1724 != null && mc.field_1724.method_6115()
                                        && mc.field_1724.method_6030() == stack
                                        && stack.method_7909() instanceof net.minecraft.class_1811;
                                // A class_1764 item counts as loaded when the static method_7781
                                // returns true for this stack; unlike the drawn check, this needs
                                // no player.
                                boolean charged = stack.method_7909() instanceof net.minecraft.class_1764
                                        && net.minecraft.class_1764.method_7781(stack);
                                // In either state the colour comes from materialColorByKey on the
                                // key computed by MaterialTier.materialKey for the stack;
                                // otherwise materialColor(stack) is used.
                                yield pulling || charged
                                        ? com.milavo.compat.weapons.WeaponColors.materialColorByKey(
                                                com.milavo.compat.weapons.MaterialTier.materialKey(stack))
                                        : com.milavo.compat.weapons.WeaponColors.materialColor(stack);
                            }
                            case 3 -> com.milavo.compat.weapons.WeaponColors.woodColor(stack);
                            case 2 -> com.milavo.compat.weapons.WeaponColors.reagentColor(stack);
                            default -> 0xFFFFFFFF;
                        },
                com.milavo.compat.weapons.ModItems.registered().toArray(new net.minecraft.class_1935[0]));
        // Armaduras, predicates das armas de longo alcance e escudos
        com.milavo.compat.weapons.ModArmorRenderer.register();
        com.milavo.compat.weapons.RangedModelPredicates.register();
        com.milavo.compat.weapons.ShieldItemRenderer.register();
        // Paletas de mobs: recarregam com os recursos e limpam o cache de recolor.
        com.milavo.compat.foods.client.MobPalettes.load();
        net.fabricmc.fabric.api.resource.ResourceManagerHelper
                .get(net.minecraft.class_3264.field_14188)
                .registerReloadListener(new net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener() {
                    @Override public net.minecraft.class_2960 getFabricId() {
                        // The listener is identified as mmon-compat:mob_recolor_cache.
                        return net.minecraft.class_2960.method_60655("mmon-compat", "mob_recolor_cache");
                    }
                    @Override public void method_14491(net.minecraft.class_3300 manager) {
                        com.milavo.compat.foods.client.MobPalettes.load();
                        com.milavo.compat.foods.client.MobRecolorTextures.clearCache();
                    }
                });

        // Register rock projectile renderer
        net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry.register(
                com.milavo.compat.weapons.ModEntities.ROCK_PROJECTILE,
                net.minecraft.class_953::new);

        // Register keybindings
        jobsKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.jobs", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_J, "category.mmon"
        ));
        classKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.class", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_U, "category.mmon"
        ));
        questKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.quests", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H, "category.mmon"
        ));
        shopKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.shop", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_G, "category.mmon"
        ));
        rewardsKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.rewards", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P, "category.mmon"
        ));
        // Q E R V nos quatro primeiros slots; o resto sem tecla
        int[] abilityDefaults = {GLFW.GLFW_KEY_Q, GLFW.GLFW_KEY_E, GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_V, -1, -1, -1, -1, -1};
        for (int i = 0; i < abilityKeys.length; i++) {
            // Translation keys run from key.mmon.ability_1 to key.mmon.ability_9, one past the
            // array index.
            var kb = new net.minecraft.class_304(
                    "key.mmon.ability_" + (i + 1),
                    net.minecraft.class_3675.class_307.field_1668,
                    abilityDefaults[i],
                    "category.mmon"
            );
            abilityKeys[i] = KeyBindingHelper.registerKeyBinding(kb);
        }
        // Ao iniciar: migra as teclas de habilidade, avisa conflitos e, se o
        // layout ainda não foi escolhido, migra uma vez as teclas que ainda
        // estão no default antigo.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents.CLIENT_STARTED
                .register((net.minecraft.class_310 mc) -> {
                    // Steps run in this order: ability migration, conflict check, then the
                    // layout-dependent migration. The conflict warnings therefore show bindings
                    // after the ability migration but before the one-time migration below.
                    migraTeclasDeHabilidade(mc);
                    avisaConflitoDeTeclas(mc);
                    // When KeyLayout.escolhido() returns true, the one-time migration is skipped
                    // entirely and the current bindings are left as they are.
                    if (com.milavo.compat.jobs.client.KeyLayout.escolhido()) return; // layout já escolhido
                    // Exceptions are caught as in the ability migration: they are logged, and
                    // bindings moved before the failure are neither rebuilt nor saved.
                    try {
                        boolean[] mudou = {false};
                        // Same rule as the ability migration: each pair is {old, new}, and only a
                        // binding still exactly on old moves. Each binding is checked once against
                        // its own current key, so moves do not chain; shop B→G and ping
                        // G→apostrophe both apply in one pass and end on different keys.
                        java.util.function.BiConsumer<net.minecraft.class_304, String[]> migra = (kb, par) -> {
                            if (kb != null && par[0].equals(kb.method_1428())) {
                                kb.method_1422(net.minecraft.class_3675.method_15981(par[1]));
                                mudou[0] = true;
                            }
                        };
                        // teclas vanilla
                        migra.accept(mc.field_1690.field_1890, new String[]{"key.keyboard.t", "key.keyboard.enter"});
                        migra.accept(mc.field_1690.field_1822, new String[]{"key.keyboard.e", "key.keyboard.i"});
                        migra.accept(mc.field_1690.field_1869, new String[]{"key.keyboard.q", "key.keyboard.unknown"});
                        migra.accept(mc.field_1690.field_1831, new String[]{"key.keyboard.f", "key.keyboard.unknown"});
                        migra.accept(mc.field_1690.field_26845, new String[]{"key.keyboard.p", "key.keyboard.unknown"});
                        // teclas do mod
                        migra.accept(classKeyBinding, new String[]{"key.keyboard.c", "key.keyboard.u"});
                        migra.accept(questKeyBinding, new String[]{"key.keyboard.i", "key.keyboard.h"});
                        migra.accept(shopKeyBinding, new String[]{"key.keyboard.b", "key.keyboard.g"});
                        migra.accept(pingKeyBinding, new String[]{"key.keyboard.g", "key.keyboard.apostrophe"});
                        migra.accept(statsKeyBinding, new String[]{"key.keyboard.v", "key.keyboard.y"});
                        migra.accept(leaderboardKeyBinding, new String[]{"key.keyboard.o", "key.keyboard.unknown"});
                        migra.accept(bindKeyBinding, new String[]{"key.keyboard.h", "key.keyboard.o"});
                        // Rebuild and save happen only when at least one binding moved. On later
                        // starts nothing should still match an old key, so this block normally
                        // does nothing unless the player has bound one of the old keys again.
                        if (mudou[0]) {
                            net.minecraft.class_304.method_1426(); // reconstrói o mapa de teclas
                            mc.field_1690.method_1640();
                            com.milavo.compat.MMONCompat.LOGGER.info("[MMON] Teclas migradas pro mapa 01/09 (uma vez)");
                        }
                    } catch (Throwable t) {
                        com.milavo.compat.MMONCompat.LOGGER.warn("[MMON] Falha migrando teclas", t);
                    }
                });
        // Its default, apostrophe, is the same key the one-time migration moves an old G ping
        // binding to.
        pingKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.ping", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_APOSTROPHE, "category.mmon"
        ));
        // Marcadores de ping da party no mundo.
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_TRANSLUCENT
                .register(com.milavo.compat.jobs.client.PartyPingClient::render);
        // Números de dano nos acertos.
        net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_TRANSLUCENT
                .register(com.milavo.compat.jobs.client.DamageNumbersClient::render);
        // TradeSync: espelho de uma troca ao vivo — viva=false encerrou.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.TradeSync.ID, (payload, context) -> {
                    // A leading false ends the trade and nothing else is read. The screen gets an
                    // empty name, six-element arrays of nulls, zeros and false, and onSync is
                    // called through the same entry point as a live update.
                    var b = payload.toBuf();
                    boolean viva = b.readBoolean();
                    if (!viva) {
                        context.client().execute(() -> com.milavo.compat.trade.client.TradeScreen
                                .onSync(false, "", new net.minecraft.class_1799[6], new String[6],
                                        new net.minecraft.class_1799[6], new String[6], 0, 0, false, false, 0));
                        return;
                    }
                    // Live layout: partner name, six slots of (item id, count, display name) for
                    // this player, six slots for the partner, then the two ints meu and outro, the
                    // two booleans cm and cd, and the wallet value. The slot count is fixed at 6
                    // on both sides, and the server must write exactly that many for the later
                    // fields to line up.
                    String nome = b.method_19772();
                    net.minecraft.class_1799[] minha = new net.minecraft.class_1799[6];
                    net.minecraft.class_1799[] dele = new net.minecraft.class_1799[6];
                    String[] nomeMinha = new String[6];
                    String[] nomeDele = new String[6];
                    for (int i = 0; i < 6; i++) {
                        String id = b.method_19772(); int q = b.method_10816(); nomeMinha[i] = b.method_19772();
                        // TradeScreen.lerStack turns each id and count into a stack here in the
                        // callback, before the deferred onSync receives the arrays.
                        minha[i] = com.milavo.compat.trade.client.TradeScreen.lerStack(id, q);
                    }
                    for (int i = 0; i < 6; i++) {
                        String id = b.method_19772(); int q = b.method_10816(); nomeDele[i] = b.method_19772();
                        dele[i] = com.milavo.compat.trade.client.TradeScreen.lerStack(id, q);
                    }
                    int meu = b.method_10816(), outro = b.method_10816();
                    boolean cm = b.readBoolean(), cd = b.readBoolean();
                    int carteira = b.method_10816();
                    context.client().execute(() -> com.milavo.compat.trade.client.TradeScreen
                            .onSync(true, nome, minha, nomeMinha, dele, nomeDele, meu, outro, cm, cd, carteira));
                });
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.DamageNumber.ID, (payload, context) -> {
                    var b = payload.toBuf();
                    // Reads the amount, the x, y, z position, a type byte and a flags byte. Bits 0
                    // and 1 of flags become the two booleans: flags 3 sets both, flags 2 only the
                    // second. tipo is read as a signed byte, so 0xFF sent arrives as -1.
                    float dano = b.readFloat();
                    double x = b.readDouble();
                    double y = b.readDouble();
                    double z = b.readDouble();
                    int tipo = b.readByte();
                    int flags = b.readByte();
                    context.client().execute(() -> com.milavo.compat.jobs.client.DamageNumbersClient
                            .onDano(dano, x, y, z, tipo, (flags & 1) != 0, (flags & 2) != 0));
                });
        // Nameplates: título e cores por jogador.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncNameplates.ID, (payload, context) -> {
                    var b = payload.toBuf();
                    // Each entry is UUID, title, two colour ints (tc, nc), icon, border and a
                    // third int gc. The whole decoded map is built first and handed to set in a
                    // single call on the client task.
                    int n = b.method_10816();
                    java.util.Map<java.util.UUID, com.milavo.compat.titles.client.NameplateClientState.Info> m = new java.util.HashMap<>();
                    for (int i = 0; i < n; i++) {
                        java.util.UUID u = b.method_10790();
                        String title = b.method_19772();
                        int tc = b.readInt(), nc = b.readInt();
                        int icon = b.method_10816();
                        String border = b.method_19772();
                        int gc = b.readInt();
                        m.put(u, new com.milavo.compat.titles.client.NameplateClientState.Info(title, tc, nc, icon, border, gc));
                    }
                    context.client().execute(() -> com.milavo.compat.titles.client.NameplateClientState.set(m));
                });
        // Título equipado + lista de títulos.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncTitles.ID, (payload, context) -> {
                    var b = payload.toBuf();
                    String eq = b.method_19772();
                    int n = b.method_10816();
                    java.util.List<com.milavo.compat.titles.client.NameplateClientState.Title> ts = new java.util.ArrayList<>();
                    // The Title constructor reads its fields inline. Java evaluates arguments left
                    // to right, so the buffer is read in wire order: string, string, int, string,
                    // boolean. Reordering the arguments would misread the packet.
                    for (int i = 0; i < n; i++) ts.add(new com.milavo.compat.titles.client.NameplateClientState.Title(
                            b.method_19772(), b.method_19772(), b.readInt(), b.method_19772(), b.readBoolean()));
                    // Both static fields are replaced together in one client task: the equipped
                    // title first, then the list.
                    context.client().execute(() -> {
                        com.milavo.compat.titles.client.NameplateClientState.equipped = eq;
                        com.milavo.compat.titles.client.NameplateClientState.TITLES = ts;
                    });
                });
        // Diplomacia das guildas: JSON → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncDiplomacy.ID, (payload, context) -> {
                    // The JSON is read with a 65535-character limit and interpreted only by
                    // GuildDiplomacyScreen.onSync. The missions, social and claim-settings
                    // receivers below follow the same pattern for their own screens.
                    String json = payload.toBuf().method_10800(65535);
                    context.client().execute(() -> com.milavo.compat.guilds.client.GuildDiplomacyScreen.onSync(json));
                });
        // Missões de guilda: JSON → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncGuildMissions.ID, (payload, context) -> {
                    String json = payload.toBuf().method_10800(65535);
                    context.client().execute(() -> com.milavo.compat.guilds.client.GuildMissionsScreen.onSync(json));
                });
        // Informações sociais: JSON → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncSocialInfo.ID, (payload, context) -> {
                    String json = payload.toBuf().method_10800(65535);
                    context.client().execute(() -> com.milavo.compat.wallet.client.GuildScreen.onSync(json));
                });
        // Configurações da claim: JSON → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClaimSettings.ID, (payload, context) -> {
                    String json = payload.toBuf().method_10800(65535);
                    context.client().execute(() -> com.milavo.compat.claims.client.ClaimSettingsScreen.onSync(json));
                });
        // Ping de party: nome + posição + dimensão.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.PartyPingNotify.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Sender name, block position and dimension string are read in that order and
                    // passed together to PartyPingClient.onNotify.
                    String nome = buf.method_19772();
                    net.minecraft.class_2338 pos = buf.method_10811();
                    String dim = buf.method_19772();
                    context.client().execute(() -> com.milavo.compat.jobs.client.PartyPingClient.onNotify(nome, pos, dim));
                });
        // Stats: Y abre a ficha.
        statsKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.stats", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Y, "category.mmon"
        ));
        leaderboardKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.leaderboard", net.minecraft.class_3675.class_307.field_1668,
                -1, "category.mmon" // sem tecla padrão
        ));

        // Árvore (T) e Binds (O).
        treeKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.tree", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_T, "category.mmon"
        ));
        // Default O, the key the one-time migration gives the binds binding after taking it from
        // the leaderboard.
        bindKeyBinding = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.bind", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O, "category.mmon"
        ));
        // Troca de barra de habilidades: Alt esquerdo.
        abilityToggleKey = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mmon.ability_toggle", net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_LEFT_ALT, "category.mmon"
        ));

        // Runs at the end of every client tick. Screen keys are handled in a fixed order; when
        // several are pressed in one tick, each opens in turn and the last one handled stays open.
        // For example, J and Y together end on StatsScreen.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A cada 40 ticks: poda os waypoints de chefe.
            if (client.field_1724 != null && client.field_1724.field_6012 % 40 == 0) {
                com.milavo.compat.boss.client.BossAlertsScreen.pruneWaypoints(client);
            }
            // Consume the jobs key presses (edge-triggered)
            while (jobsKeyBinding.method_1436()) {
                client.method_1507(new JobsScreen());
            }
            // Ping de party
            while (pingKeyBinding.method_1436()) {
                com.milavo.compat.jobs.client.PartyPingClient.requestPing(client);
            }
            // Consume the class key presses (edge-triggered)
            while (classKeyBinding.method_1436()) {
                client.method_1507(new ClassScreen());
            }
            // Árvore de classes
            while (treeKeyBinding.method_1436()) {
                client.method_1507(new ClassTreeScreen());
            }
            // Menu de binds
            while (bindKeyBinding.method_1436()) {
                client.method_1507(new AbilityBindScreen());
            }
            // Consume the quest key presses (edge-triggered)
            while (questKeyBinding.method_1436()) {
                client.method_1507(new QuestScreen());
            }
            // Consume the shop key presses (edge-triggered)
            while (shopKeyBinding.method_1436()) {
                client.method_1507(new ShopScreen());
            }
            // Stats
            while (statsKeyBinding.method_1436()) {
                client.method_1507(new com.milavo.compat.stats.client.StatsScreen());
            }
            // Ranking
            while (leaderboardKeyBinding.method_1436()) {
                client.method_1507(new com.milavo.compat.leaderboard.client.LeaderboardScreen());
            }
            // Consume the rewards key presses (edge-triggered)
            while (rewardsKeyBinding.method_1436()) {
                client.method_1507(new RewardsScreen());
            }
            // Pergunta o layout de teclas ~40 ticks após entrar, sem tela aberta,
            // se ainda não foi escolhido.
            if (layoutPromptTicks >= 0 && client.field_1724 != null
                    && ++layoutPromptTicks > 40 && client.field_1755 == null) {
                // Disarmed before the check, so the prompt is attempted once per arming. If a
                // layout was chosen in the meantime, nothing opens.
                layoutPromptTicks = -1;
                if (!com.milavo.compat.jobs.client.KeyLayout.escolhido())
                    client.method_1507(new com.milavo.compat.jobs.client.KeyLayoutScreen(null));
            }
            // Troca de barra de habilidades
            AbilityHotbar.altHeld = abilityToggleKey.method_1434();
            while (abilityToggleKey.method_1436()) {
                AbilityHotbar.toggle();
            }
            // Teclas de habilidade: nunca enquanto uma tela está aberta.
            if (client.field_1755 == null) {
                for (int slot = 0; slot < abilityKeys.length; slot++) {
                    while (abilityKeys[slot].method_1436()) AbilityHotbar.onSlotPressed(slot);
                }
            }
            // Runs on every tick, after all input handling.
            com.milavo.compat.jobs.client.TalentRenderer.tick();
        });

        // Buff do bardo.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.BardBuffNotify.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Fields are a type byte, a chance float and a tick-count int, read in that
                    // order and passed unchanged to BardBuffHud.set.
                    byte type = buf.readByte();
                    float chance = buf.readFloat();
                    int ticks = buf.readInt();
                    context.client().execute(() -> com.milavo.compat.jobs.client.BardBuffHud.set(type, chance, ticks));
                });
        // Tutorial: sync do passo.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncTutorial.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Step, two flags (advanced, show) and three strings (completed text,
                    // objective, progress) are read in order and applied to TutorialHud in a
                    // single call.
                    int step = buf.method_10816();
                    boolean advanced = buf.readBoolean();
                    boolean show = buf.readBoolean();
                    String completedText = buf.method_19772();
                    String objective = buf.method_19772();
                    String progress = buf.method_19772();
                    context.client().execute(() -> com.milavo.compat.tutorial.client.TutorialHud
                            .set(step, advanced, show, completedText, objective, progress));
                });
        // Abre a tela do catalisador.
        com.milavo.compat.weapons.UnstableItems.ABRIR_UI = () -> {
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            if (mc.field_1724 != null) mc.method_1507(new com.milavo.compat.weapons.client.CatalisadorScreen());
        };
        // Biomas por tier para a wiki.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncTierBiomas.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Entries are merged into BIOMAS with putAll: keys in the packet overwrite,
                    // keys not in it keep their old values, and an empty packet changes nothing.
                    // Values are read with a 2000-character limit.
                    int n = buf.method_10816();
                    java.util.Map<String, String> m = new java.util.HashMap<>();
                    for (int i = 0; i < n; i++) m.put(buf.method_19772(), buf.method_10800(2000));
                    context.client().execute(() -> com.milavo.compat.wallet.client.TierWikiScreen.BIOMAS.putAll(m));
                });
        // Pergaminho de XP: lista de alvos → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenXpScroll.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // The classe flag comes first, then n targets, each built from two strings
                    // capped at 64 characters and an int in argument order. The screen is opened
                    // directly from the client task.
                    boolean classe = buf.readBoolean();
                    int n = buf.method_10816();
                    java.util.List<com.milavo.compat.rewards.client.XpScrollScreen.Alvo> alvos = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) alvos.add(new com.milavo.compat.rewards.client.XpScrollScreen.Alvo(
                            buf.method_10800(64), buf.method_10800(64), buf.method_10816()));
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.rewards.client.XpScrollScreen(classe, alvos)));
                });
        // Reset de job → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenJobReset.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Each Job is two strings capped at 64 characters and two ints, read left to
                    // right in constructor-argument order.
                    int n = buf.method_10816();
                    java.util.List<com.milavo.compat.rewards.client.JobResetScreen.Job> jobs = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) jobs.add(new com.milavo.compat.rewards.client.JobResetScreen.Job(
                            buf.method_10800(64), buf.method_10800(64), buf.method_10816(), buf.method_10816()));
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.rewards.client.JobResetScreen(jobs)));
                });
        // Lista de lojas → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncShopsList.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // custo comes first, then n shops. Each Loja gets its index i from the loop
                    // position rather than from the packet, followed by six strings and an int
                    // read in argument order.
                    int custo = buf.method_10816();
                    int n = buf.method_10816();
                    java.util.List<com.milavo.compat.market.client.ShopsListScreen.Loja> lojas = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) lojas.add(new com.milavo.compat.market.client.ShopsListScreen.Loja(
                            i, buf.method_19772(), buf.method_19772(), buf.method_19772(),
                            buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_10816()));
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.market.client.ShopsListScreen(custo, lojas)));
                });
        // Flags do jogador.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncPlayerFlags.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // The count here is read with readInt rather than method_10816. The
                    // LinkedHashSet drops duplicate flags and keeps first-seen order.
                    int n = buf.readInt();
                    java.util.Set<String> f = new java.util.LinkedHashSet<>();
                    for (int i = 0; i < n; i++) f.add(buf.method_19772());
                    context.client().execute(() -> com.milavo.compat.jobs.client.ClassClientState.setPlayerFlags(f));
                });
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.ShowToast.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // The three strings are read in the callback; the item lookup and toast
                    // creation happen in the client task. The id is parsed with
                    // class_2960.method_60654, looked up in class_7923.field_41178, and the toast
                    // shows the stack from method_7854.
                    String titulo = buf.method_19772(), linha = buf.method_19772(), itemId = buf.method_19772();
                    context.client().execute(() -> {
                        net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_10223(
                                net.minecraft.class_2960.method_60654(itemId));
                        context.client().method_1566().method_1999(
                                new com.milavo.compat.tutorial.client.TutorialToast(
                                        net.minecraft.class_2561.method_43470(titulo),
                                        net.minecraft.class_2561.method_43470(linha), item.method_7854()));
                    });
                });

        // Recurso da classe (HUD): valor, máximo, modo e cadeia.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClassResource.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Skin, value, max, mode index, mode label and chain are read in that order
                    // and applied to ClassResourceHud in a single set call.
                    String skin = buf.method_19772();
                    float value = buf.readFloat();
                    int max = buf.method_10816(), modeIdx = buf.method_10816();
                    String modeLabel = buf.method_19772();
                    int chain = buf.method_10816();
                    context.client().execute(() -> com.milavo.compat.jobs.client.ClassResourceHud
                            .set(skin, value, max, modeIdx, modeLabel, chain));
                });

        // Almas invocáveis → tela de binds.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncInvokerSouls.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    int n = buf.method_10816();
                    // Each soul becomes a four-string array {name, tier, resting, base}, with tier
                    // and the boolean converted to text. base is read only when bytes remain and
                    // is otherwise the empty string.
                    java.util.List<String[]> souls = new java.util.ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        String nome = buf.method_19772();
                        int tier = buf.method_10816();
                        boolean descansando = buf.readBoolean();
                        String base = buf.isReadable() ? buf.method_19772() : "";
                        souls.add(new String[]{nome, String.valueOf(tier), String.valueOf(descansando), base});
                    }
                    context.client().execute(() -> com.milavo.compat.jobs.client.AbilityBindScreen.setSouls(souls));
                });
        // Alertas de chefe: lista, próximo chefe e chefes vivos.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncBossAlerts.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    int n = buf.method_10816();
                    java.util.List<com.milavo.compat.boss.client.BossAlertsScreen.Row> rows = new java.util.ArrayList<>(n);
                    // Each Row is read inline in argument order: two strings, an int, a boolean.
                    for (int i = 0; i < n; i++) rows.add(new com.milavo.compat.boss.client.BossAlertsScreen.Row(
                            buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.readBoolean()));
                    // The pending-boss block (name and three coordinates) is present only when has
                    // is true; otherwise nome stays null and the coordinates stay 0. secs is read
                    // after it in both cases.
                    boolean has = buf.readBoolean();
                    String nome = null; int x = 0, y = 0, z = 0;
                    if (has) { nome = buf.method_19772(); x = buf.method_10816(); y = buf.method_10816(); z = buf.method_10816(); }
                    int secs = buf.method_10816();
                    // chefe vivo (opcional)
                    boolean hasAlive = buf.isReadable() && buf.readBoolean();
                    String vNome = null; int vx = 0, vy = 0, vz = 0;
                    if (hasAlive) { vNome = buf.method_19772(); vx = buf.method_10816(); vy = buf.method_10816(); vz = buf.method_10816(); }
                    java.util.List<com.milavo.compat.boss.client.BossAlertsScreen.Vivo> vivos = new java.util.ArrayList<>();
                    if (buf.isReadable()) {
                        int nv = buf.method_10816();
                        for (int i = 0; i < nv; i++) vivos.add(new com.milavo.compat.boss.client.BossAlertsScreen.Vivo(
                                buf.method_19772(), buf.method_10816(), buf.method_10816(), buf.method_10816()));
                    }
                    // Final copies are needed because nome, the coordinates and the alive
                    // variables are reassigned above, and a lambda may only capture effectively
                    // final locals.
                    String fn = nome; int fx = x, fy = y, fz = z, fs = secs;
                    String fvn = vNome; int fvx = vx, fvy = vy, fvz = vz;
                    // All screen fields are written in one client task, with synced set last, and
                    // waypoints are pruned right after the new data is in place.
                    context.client().execute(() -> {
                        com.milavo.compat.boss.client.BossAlertsScreen.ROWS = rows;
                        com.milavo.compat.boss.client.BossAlertsScreen.pendingNome = fn;
                        com.milavo.compat.boss.client.BossAlertsScreen.pendingX = fx;
                        com.milavo.compat.boss.client.BossAlertsScreen.pendingY = fy;
                        com.milavo.compat.boss.client.BossAlertsScreen.pendingZ = fz;
                        com.milavo.compat.boss.client.BossAlertsScreen.secs = fs;
                        com.milavo.compat.boss.client.BossAlertsScreen.aliveNome = fvn;
                        com.milavo.compat.boss.client.BossAlertsScreen.aliveX = fvx;
                        com.milavo.compat.boss.client.BossAlertsScreen.aliveY = fvy;
                        com.milavo.compat.boss.client.BossAlertsScreen.aliveZ = fvz;
                        com.milavo.compat.boss.client.BossAlertsScreen.VIVOS = vivos;
                        com.milavo.compat.boss.client.BossAlertsScreen.synced = true;
                        com.milavo.compat.boss.client.BossAlertsScreen.pruneWaypoints(context.client());
                    });
                });
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncInvokerSquad.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Five ints come first: budget, used, in field, maximum souls and selected.
                    // Then n souls follow, each three strings, two ints, a long rest value from
                    // method_10792 and a starred flag.
                    int budget = buf.method_10816(), used = buf.method_10816();
                    int inField = buf.method_10816(), maxSouls = buf.method_10816();
                    int selected = buf.method_10816();
                    int n = buf.method_10816();
                    java.util.List<com.milavo.compat.jobs.client.InvokerSquadClientState.Soul> souls = new java.util.ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        String nome = buf.method_19772(), variantId = buf.method_19772(), iconId = buf.method_19772();
                        int tier = buf.method_10816(), custo = buf.method_10816();
                        long rest = buf.method_10792();
                        boolean starred = buf.readBoolean();
                        souls.add(new com.milavo.compat.jobs.client.InvokerSquadClientState.Soul(nome, variantId, iconId, tier, custo, rest, starred));
                    }
                    context.client().execute(() -> com.milavo.compat.jobs.client.InvokerSquadClientState
                            .set(budget, used, inField, maxSouls, selected, souls));
                });

        // Cooldown de habilidade vindo do servidor.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.AbilityCooldown.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // The ability id and a long millisecond value are handed to
                    // AbilityHotbar.onServerCooldown on the client task.
                    String id = buf.method_19772();
                    long ms = buf.method_10792();
                    context.client().execute(() -> com.milavo.compat.jobs.client.AbilityHotbar.onServerCooldown(id, ms));
                });
        // Unlocks por classe.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClassUnlocks.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // The levels map keeps class order from the packet. A class id repeated in the
                    // packet keeps its first position but takes the last level, per LinkedHashMap
                    // put.
                    int nc = buf.method_10816();
                    java.util.Map<String, Integer> levels = new java.util.LinkedHashMap<>();
                    for (int i = 0; i < nc; i++) { String c = buf.method_19772(); levels.put(c, buf.method_10816()); }
                    int nu = buf.method_10816();
                    java.util.List<com.milavo.compat.jobs.client.ClassUnlocksClient.Unlock> list = new java.util.ArrayList<>();
                    for (int i = 0; i < nu; i++)
                        list.add(new com.milavo.compat.jobs.client.ClassUnlocksClient.Unlock(
                                buf.method_19772(), buf.method_10816(), buf.method_19772(),
                                buf.method_19772(), buf.method_19772()));
                    context.client().execute(() -> com.milavo.compat.jobs.client.ClassUnlocksClient.set(levels, list));
                });
        // Loadout da classe: mecânicas e mecânicas de item.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClassLoadout.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    int nm = buf.method_10816();
                    java.util.List<com.milavo.compat.jobs.client.ClassLoadoutClientState.Mechanic> mechs = new java.util.ArrayList<>();
                    for (int i = 0; i < nm; i++) {
                        // For each mechanic: key, title and desc, then no pairs filling the
                        // parallel options and optionDescs arrays, then nord ints for order, the
                        // current index, ni info strings, and finally the owning class id.
                        var m = new com.milavo.compat.jobs.client.ClassLoadoutClientState.Mechanic();
                        m.key = buf.method_19772(); m.title = buf.method_19772(); m.desc = buf.method_19772();
                        int no = buf.method_10816();
                        m.options = new String[no]; m.optionDescs = new String[no];
                        for (int j = 0; j < no; j++) { m.options[j] = buf.method_19772(); m.optionDescs[j] = buf.method_19772(); }
                        int nord = buf.method_10816();
                        for (int j = 0; j < nord; j++) m.order.add(buf.method_10816());
                        m.current = buf.method_10816();
                        int ni = buf.method_10816();
                        for (int j = 0; j < ni; j++) m.info.add(buf.method_19772());
                        m.classId = buf.method_19772(); // classe dona
                        mechs.add(m);
                    }
                    // mecânicas de item
                    int nItem = buf.method_10816();
                    java.util.List<com.milavo.compat.jobs.client.ClassLoadoutClientState.ItemMechanic> items = new java.util.ArrayList<>();
                    for (int i = 0; i < nItem; i++) {
                        var im = new com.milavo.compat.jobs.client.ClassLoadoutClientState.ItemMechanic();
                        im.key = buf.method_19772(); im.title = buf.method_19772(); im.desc = buf.method_19772();
                        int ns = buf.method_10816();
                        im.slots = new String[ns]; im.slotDescs = new String[ns]; im.slotItems = new String[ns];
                        for (int j = 0; j < ns; j++) { im.slots[j] = buf.method_19772(); im.slotDescs[j] = buf.method_19772(); im.slotItems[j] = buf.method_19772(); }
                        im.current = buf.method_10816();
                        int ninv = buf.method_10816();
                        for (int j = 0; j < ninv; j++) im.inventory.add(new String[]{
                                String.valueOf(buf.method_10816()), String.valueOf(buf.method_10816()),
                                buf.method_19772(), buf.method_19772(), buf.method_19772()});
                        im.classId = buf.method_19772();
                        items.add(im);
                    }
                    // Both lists are applied together in a single set call.
                    context.client().execute(() -> com.milavo.compat.jobs.client.ClassLoadoutClientState.set(mechs, items));
                });

        // Ao entrar: agenda a pergunta do layout de teclas (se não escolhido)
        // e força a câmera em primeira pessoa.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.JOIN.register(
                (handler, sender, client) -> {
                    // The counter is armed with 0 only when no layout is chosen yet; the tick
                    // handler does the counting. The camera change is queued on the client, and
                    // any exception from it is swallowed.
                    if (!com.milavo.compat.jobs.client.KeyLayout.escolhido()) layoutPromptTicks = 0;
                    client.execute(() -> {
                        try {
                            // The value class_1157.field_5653 is stored in the option field_1875
                            // and also passed to method_4910 on the result of method_1577(), so
                            // the stored option and the applied one match.
                            client.field_1690.field_1875 = net.minecraft.class_1157.field_5653;
                            client.method_1577().method_4910(net.minecraft.class_1157.field_5653);
                        } catch (Exception ignored) {}
                    });
                });

        // Buff de comida: título, duração, linhas e efeito opcional.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncFoodBuff.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    String title = buf.method_19772();
                    int durationSec = buf.method_10816();
                    int n = buf.method_10816();
                    java.util.List<String> lines = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) lines.add(buf.method_19772());
                    // Optional tail: the effect id and value are read only if bytes remain,
                    // defaulting to "" and 0. Both HUD calls receive the same durationSec.
                    String effectId = buf.isReadable() ? buf.method_19772() : "";
                    int valor = buf.isReadable() ? buf.method_10816() : 0;
                    context.client().execute(() -> {
                        com.milavo.compat.foods.client.FoodBuffHud.set(title, durationSec, lines);
                        com.milavo.compat.foods.client.FoodBuffHud.setEffect(effectId, valor, durationSec);
                    });
                });

        // Grade da claim.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClaimGrid.ID, (payload, context) -> {
                    var b = payload.toBuf();
                    // Decoding is delegated to ClaimGridClientState.ler in the callback; only the
                    // resulting object reaches the client task.
                    var g = com.milavo.compat.claims.client.ClaimGridClientState.ler(b);
                    context.client().execute(() -> com.milavo.compat.claims.client.ClaimGridClientState.set(g));
                });

        // Pet: item em NBT, estado ativo e respawn.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncPet.ID, (payload, context) -> {
                    var b = payload.toBuf();
                    boolean tem = b.readBoolean();
                    // The NBT is read only when tem is true. ativo and respawn are always read
                    // after it, so the flag must precede the optional compound on the wire.
                    net.minecraft.class_2487 nbt = tem ? b.method_10798() : null;
                    boolean ativo = b.readBoolean();
                    long respawn = b.method_10792();
                    context.client().execute(() -> {
                        net.minecraft.class_1799 ovo = net.minecraft.class_1799.field_8037; // vazio por padrão
                        // The stack is built only when NBT was sent and a world exists, using the
                        // world's method_30349. Otherwise class_1799.field_8037 is passed to
                        // PetClientState.
                        if (nbt != null && context.client().field_1687 != null)
                            ovo = net.minecraft.class_1799.method_57359(
                                    context.client().field_1687.method_30349(), nbt);
                        com.milavo.compat.tamer.client.PetClientState.set(ovo, ativo, respawn);
                    });
                });

        // Trinkets equipados.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncTrinkets.ID, (payload, context) -> {
                    var b = payload.toBuf();
                    // n ids are read into a fixed-size array and applied in a single set call.
                    int n = b.method_10816();
                    String[] ids = new String[n];
                    for (int i = 0; i < n; i++) ids[i] = b.method_19772();
                    context.client().execute(() -> com.milavo.compat.trinkets.client.TrinketsClientState.set(ids));
                });

        // Open the Battle Table GUI on the client
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenBattleTable.ID, (payload, context) -> {
                    // Item ids that resolve to class_1802.field_8162 are left out, so ext may hold
                    // fewer than n stacks. The bench snapshot, enchant table and kitchen bench
                    // receivers use the same filter.
                    var buf = payload.toBuf();
                    int tier = buf.method_10816();
                    net.minecraft.class_2338 pos = buf.method_10811();
                    int n = buf.method_10816();
                    java.util.List<net.minecraft.class_1799> ext = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        String id = buf.method_19772();
                        int cnt = buf.method_10816();
                        var it = net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60654(id));
                        if (it != net.minecraft.class_1802.field_8162) ext.add(new net.minecraft.class_1799(it, cnt));
                    }
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.battletable.client.BattleTableScreen(tier, pos, ext)));
                });

        // Snapshot da bancada: atualiza os itens externos da tela aberta na mesma posição.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncBenchSnapshot.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    net.minecraft.class_2338 pos = buf.method_10811();
                    int n = buf.method_10816();
                    java.util.List<net.minecraft.class_1799> ext = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        String id = buf.method_19772();
                        int cnt = buf.method_10816();
                        var it = net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60654(id));
                        if (it != net.minecraft.class_1802.field_8162) ext.add(new net.minecraft.class_1799(it, cnt));
                    }
                    context.client().execute(() -> {
                        // Refreshes only when the open screen implements BenchSnapshotRefreshable
                        // and its benchPos equals the packet's position. Otherwise the snapshot is
                        // dropped, and this receiver never opens a screen.
                        var screen = context.client().field_1755;
                        if (screen instanceof com.milavo.compat.battletable.client.BenchSnapshotRefreshable r
                                && pos.equals(r.benchPos())) {
                            r.refreshExternal(ext);
                        }
                    });
                });

        // Open the Enchant Table GUI on the client
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenEnchantTable.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    int tier = buf.method_10816();
                    net.minecraft.class_2338 pos = buf.method_10811();
                    int n = buf.method_10816();
                    java.util.List<net.minecraft.class_1799> ext = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        String id = buf.method_19772();
                        int cnt = buf.method_10816();
                        var it = net.minecraft.class_7923.field_41178.method_10223(
                                net.minecraft.class_2960.method_60654(id));
                        if (it != net.minecraft.class_1802.field_8162)
                            ext.add(new net.minecraft.class_1799(it, cnt));
                    }
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.battletable.client.EnchantTableScreen(tier, pos, ext)));
                });

        // Mesa de criaturas: espécie, nome, tier, slots, opções e atuais.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenCreatureTable.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Species and name are capped at 64 characters. Then n pairs fill the parallel
                    // ids and nomes lists, and m current ids follow, each string with the same
                    // 64-character cap.
                    String species = buf.method_10800(64);
                    String nome = buf.method_10800(64);
                    int tier = buf.method_10816();
                    int slots = buf.method_10816();
                    int n = buf.method_10816();
                    java.util.List<String> ids = new java.util.ArrayList<>();
                    java.util.List<String> nomes = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) { ids.add(buf.method_10800(64)); nomes.add(buf.method_10800(64)); }
                    int m = buf.method_10816();
                    java.util.List<String> atuais = new java.util.ArrayList<>();
                    for (int i = 0; i < m; i++) atuais.add(buf.method_10800(64));
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.tamer.client.CreatureTableScreen(
                                    species, nome, tier, slots, ids, nomes, atuais)));
                });

        // Minigame de ritmo: seed + notas + bpm + nível.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenRhythmGame.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // A long seed and three ints (note count, bpm, level) open RhythmScreen
                    // directly.
                    long seed = buf.readLong();
                    int noteCount = buf.method_10816();
                    int bpm = buf.method_10816();
                    int level = buf.method_10816();
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.jobs.client.RhythmScreen(seed, noteCount, bpm, level)));
                });
        // Minigame de coleta: seed + frutas + intervalo + nível.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenGatherGame.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // A long seed and three ints (fruit count, interval in milliseconds, level)
                    // open GatherScreen directly.
                    long seed = buf.readLong();
                    int fruitCount = buf.method_10816();
                    int intervalMs = buf.method_10816();
                    int level = buf.method_10816();
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.jobs.client.GatherScreen(seed, fruitCount, intervalMs, level)));
                });
        // Minigame de pesca: seed + dificuldade + bônus opcionais.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenFishingGame.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    long seed = buf.readLong();
                    int difficulty = buf.method_10816();
                    // The string after difficulty still has to be read to reach the optional
                    // bonuses. Both bonuses default to 0 when the packet ends early.
                    buf.method_19772(); // string não usada pela tela
                    int zoneBonus = buf.isReadable() ? buf.method_10816() : 0;
                    int drainReduc = buf.isReadable() ? buf.method_10816() : 0;
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.jobs.client.FishingScreen(seed, difficulty, zoneBonus, drainReduc)));
                });
        // Minigame de mineração: seed + tier + pops + minério + bônus opcional.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenMinerGame.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    long seed = buf.readLong();
                    int tier = buf.method_10816();
                    int pops = buf.method_10816();
                    String oreId = buf.method_19772();
                    // lifeBonus is an optional tail: 0 when nothing follows the ore id.
                    int lifeBonus = buf.isReadable() ? buf.method_10816() : 0;
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.jobs.client.MinerGameScreen(seed, tier, pops, oreId, lifeBonus)));
                });
        // Tela de nome da home.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenHomeName.ID, (payload, context) -> {
                    // Nothing is read from the payload; receiving it is enough to open
                    // HomeNameScreen.
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.commands.client.HomeNameScreen()));
                });
        // Preços do vendedor: slots → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenVendorPrices.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    net.minecraft.class_2338 pos = buf.method_10811();
                    // Each SlotInfo is a string and two ints read in argument order. The array is
                    // sized exactly n, following the block position.
                    int n = buf.method_10816();
                    var slots = new com.milavo.compat.market.client.VendorPricesScreen.SlotInfo[n];
                    for (int i = 0; i < n; i++) {
                        slots[i] = new com.milavo.compat.market.client.VendorPricesScreen.SlotInfo(
                                buf.method_19772(), buf.method_10816(), buf.method_10816());
                    }
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.market.client.VendorPricesScreen(pos, slots)));
                });
        // Nome e descrição da loja → tela.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenShopName.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    net.minecraft.class_2338 pos = buf.method_10811();
                    String nome = buf.method_19772();
                    String desc = buf.method_19772();
                    // Categories are optional and default to the empty string when the packet ends
                    // after the description.
                    String cats = buf.isReadable() ? buf.method_19772() : "";
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.market.client.ShopNameScreen(pos, nome, desc, cats)));
                });
        // Minigame de corte: seed + golpes + velocidade + tora + bônus opcional.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenTimberGame.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    long seed = buf.readLong();
                    int hits = buf.method_10816();
                    int speed = buf.method_10816();
                    String logId = buf.method_19772();
                    // windowBonus is an optional tail: 0 when nothing follows the log id.
                    int windowBonus = buf.isReadable() ? buf.method_10816() : 0;
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.jobs.client.TimberScreen(seed, hits, speed, logId, windowBonus)));
                });
        // Bancada de cozinha.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.OpenKitchenBench.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // The kind string and tier come before the position, unlike the battle and
                    // enchant tables, which start with tier then position.
                    String kind = buf.method_19772();
                    int tier = buf.method_10816();
                    net.minecraft.class_2338 pos = buf.method_10811();
                    int n = buf.method_10816();
                    java.util.List<net.minecraft.class_1799> ext = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        String id = buf.method_19772();
                        int cnt = buf.method_10816();
                        var it = net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60654(id));
                        if (it != net.minecraft.class_1802.field_8162) ext.add(new net.minecraft.class_1799(it, cnt));
                    }
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.foods.client.KitchenBenchScreen(kind, tier, pos, ext)));
                });
        // Resultado do encantamento: só aparece se a tela ainda estiver aberta.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.EnchantResult.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    boolean ok = buf.readBoolean();
                    String msg = buf.method_19772();
                    // The result is shown only on an EnchantTableScreen that is still open. If the
                    // player has closed or switched screens by the time the task runs, it is
                    // dropped.
                    context.client().execute(() -> {
                        var screen = context.client().field_1755;
                        if (screen instanceof com.milavo.compat.battletable.client.EnchantTableScreen es) {
                            es.showResult(ok, msg);
                        }
                    });
                });

        // Faixa de aviso no topo da tela.
        com.milavo.compat.jobs.client.UiBannerOverlay.registerClient();
        // UiBannerOverlay.registerClient is called just before this receiver, which passes each
        // banner string to show on the client task.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.UiBanner.ID, (payload, context) -> {
                    String msg = payload.toBuf().method_19772();
                    context.client().execute(() -> com.milavo.compat.jobs.client.UiBannerOverlay.show(msg));
                });

        // Resultado da loja: só aparece se a tela ainda estiver aberta.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.ShopResult.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    boolean ok = buf.readBoolean();
                    String msg = buf.method_19772();
                    // Same rule as the enchant result: only an open ShopScreen receives it;
                    // otherwise it is dropped.
                    context.client().execute(() -> {
                        var screen = context.client().field_1755;
                        if (screen instanceof com.milavo.compat.shop.client.ShopScreen ss) {
                            ss.showResult(ok, msg);
                        }
                    });
                });

        // Giro do gatcha: abre a tela com os prêmios.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.GatchaSpin.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    int tier = buf.method_10816();
                    int n = buf.method_10816();
                    java.util.List<com.milavo.compat.jobs.client.GatchaScreen.SlotPrize> prizes = new java.util.ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        prizes.add(new com.milavo.compat.jobs.client.GatchaScreen.SlotPrize(
                                buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.method_10816()));
                    }
                    // jackpot is an optional trailing boolean and defaults to false via the &&
                    // short-circuit.
                    boolean jackpot = buf.isReadable() && buf.readBoolean();
                    context.client().execute(() -> context.client().method_1507(
                            new com.milavo.compat.jobs.client.GatchaScreen(tier, prizes, jackpot)));
                });

        // Sync live mana (server → HUD)
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncMana.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Current and maximum mana are two floats, applied in one set call.
                    float mana = buf.readFloat();
                    float max = buf.readFloat();
                    context.client().execute(() -> com.milavo.compat.jobs.client.ManaClientState.set(mana, max));
                });

        // Receive rewards config sync
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncRewards.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // RewardConfig.readFromBuf must consume exactly its own part of the buffer,
                    // because the claimed count that follows is read straight after it.
                    var rewards = com.milavo.compat.rewards.RewardConfig.readFromBuf(buf);
                    int claimedCount = buf.readInt();
                    java.util.Set<String> claimed = new java.util.HashSet<>();
                    for (int i = 0; i < claimedCount; i++) {
                        claimed.add(buf.method_19772());
                    }
                    // itens pendentes (opcional)
                    java.util.List<com.milavo.compat.rewards.client.RewardsClientState.PendingStack> pending = new java.util.ArrayList<>();
                    // The pending list is an optional tail with its own readInt count. When it is
                    // absent, an empty list is still passed to applySync.
                    if (buf.isReadable()) {
                        int pendCount = buf.readInt();
                        for (int i = 0; i < pendCount; i++) {
                            pending.add(new com.milavo.compat.rewards.client.RewardsClientState.PendingStack(buf.method_19772(), buf.readInt()));
                        }
                    }
                    context.client().execute(() ->
                        com.milavo.compat.rewards.client.RewardsClientState.applySync(rewards, claimed, pending));
                });

        // Receive claim result from server
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.ClaimResult.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    String rewardId = buf.method_19772();
                    boolean success = buf.readBoolean();
                    // The message string is read only to advance the buffer. Only a successful
                    // claim marks the reward; a failure changes no client state.
                    buf.method_19772(); // mensagem não usada
                    context.client().execute(() -> {
                        if (success) {
                            com.milavo.compat.rewards.client.RewardsClientState.markClaimed(rewardId);
                        }
                    });
                });

        // Receive stats sync from server
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncStats.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    var stats = com.milavo.compat.stats.StatsProgress.readFromBuf(buf);
                    int totalPoints = buf.readInt();
                    int nextCost = buf.readInt();
                    String cls = buf.method_19772();
                    String cls2 = buf.method_19772();
                    // extras opcionais: mestria, mestria de arma e mestria cruzada
                    boolean mastery = buf.isReadable() && buf.readBoolean();
                    String masteryStat = buf.isReadable() ? buf.method_19772() : "";
                    boolean wMast = buf.isReadable() && buf.readBoolean();
                    String wCat = buf.isReadable() ? buf.method_19772() : "";
                    boolean wCross = buf.isReadable() && buf.readBoolean();
                    String wCrossVal = buf.isReadable() ? buf.method_19772() : "";

                    context.client().execute(() -> {
                        // The base sync is applied first, then mastery, weapon mastery and cross
                        // mastery, all in the same client task.
                        com.milavo.compat.stats.client.StatsClientState.applySync(stats, totalPoints, nextCost, cls, cls2);
                        com.milavo.compat.stats.client.StatsClientState.setMastery(mastery, masteryStat);
                        com.milavo.compat.stats.client.StatsClientState.setWeaponMastery(wMast, wCat);
                        com.milavo.compat.stats.client.StatsClientState.setWeaponCross(wCross, wCrossVal);
                    });
                });

        // Receive shop config sync from server
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncShop.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // ShopConfig.readFromBuf decodes the whole payload; the categories are then
                    // applied on the client task.
                    var cats = com.milavo.compat.shop.ShopConfig.readFromBuf(buf);
                    context.client().execute(() ->
                        com.milavo.compat.shop.client.ShopClientState.applySync(cats));
                });

        // Receive leaderboard sync from server
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncLeaderboard.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    String group = buf.method_19772();
                    // Group name, a long time remaining, then challengeCount challenges. Each has
                    // a description, this player's progress and topCount (name, score) entries.
                    long timeRemaining = buf.readLong();
                    int challengeCount = buf.readInt();

                    java.util.List<com.milavo.compat.leaderboard.client.LeaderboardClientState.ChallengeData> challenges = new java.util.ArrayList<>();
                    for (int i = 0; i < challengeCount; i++) {
                        String description = buf.method_19772();
                        int myProgress = buf.readInt();
                        int topCount = buf.readInt();

                        java.util.List<com.milavo.compat.leaderboard.client.LeaderboardClientState.RankEntry> topPlayers = new java.util.ArrayList<>();
                        for (int j = 0; j < topCount; j++) {
                            String name = buf.method_19772();
                            int score = buf.readInt();
                            topPlayers.add(new com.milavo.compat.leaderboard.client.LeaderboardClientState.RankEntry(name, score));
                        }
                        challenges.add(new com.milavo.compat.leaderboard.client.LeaderboardClientState.ChallengeData(description, myProgress, topPlayers));
                    }

                    context.client().execute(() ->
                        com.milavo.compat.leaderboard.client.LeaderboardClientState.applySync(group, timeRemaining, challenges));
                });

        // Carteira
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncWallet.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Three currencies (pixels, cash, gemas) are read as ints in that order and
                    // applied in one call.
                    int pixels = buf.readInt();
                    int cash = buf.readInt();
                    int gemas = buf.readInt();
                    context.client().execute(() ->
                        com.milavo.compat.wallet.client.WalletClientState.applySync(pixels, cash, gemas));
                });

        // Jobs Client
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncJobsConfig.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Max level, then count job definitions, each made of five strings in order:
                    // id, display name, description, icon, colour.
                    int maxLevel = buf.readInt();
                    int count = buf.readInt();
                    java.util.List<com.milavo.compat.jobs.client.JobsClientState.JobClientDef> defs = new java.util.ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        String id = buf.method_19772();
                        String displayName = buf.method_19772();
                        String description = buf.method_19772();
                        String icon = buf.method_19772();
                        String color = buf.method_19772();
                        defs.add(new com.milavo.compat.jobs.client.JobsClientState.JobClientDef(
                                id, displayName, description, icon, color));
                    }
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.JobsClientState.applyConfigSync(maxLevel, defs));
                });

        // Fontes de XP dos jobs (multiplicador global + fontes por job).
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncJobsXpSources.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    double mult = buf.readDouble();
                    // The multiplier is set immediately inside this callback rather than in the
                    // client task used for the per-job sources below.
                    com.milavo.compat.jobs.client.JobsClientState.setJobXpMultiplier(mult);
                    int nJobs = buf.readInt();
                    // Three nested LinkedHashMaps in packet order:
                    // all.get(jobId).get(evType).get(target) gives the XP amount. Each level
                    // carries its own readInt count before its entries.
                    java.util.Map<String, java.util.Map<String, java.util.Map<String, Integer>>> all = new java.util.LinkedHashMap<>();
                    for (int j = 0; j < nJobs; j++) {
                        String jobId = buf.method_19772();
                        int nEv = buf.readInt();
                        java.util.Map<String, java.util.Map<String, Integer>> evSources = new java.util.LinkedHashMap<>();
                        for (int e = 0; e < nEv; e++) {
                            String evType = buf.method_19772();
                            int nEntries = buf.readInt();
                            java.util.Map<String, Integer> inner = new java.util.LinkedHashMap<>();
                            for (int t = 0; t < nEntries; t++) {
                                String target = buf.method_19772();
                                int amount = buf.readInt();
                                inner.put(target, amount);
                            }
                            evSources.put(evType, inner);
                        }
                        all.put(jobId, evSources);
                    }
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.JobsClientState.applyXpSourcesSync(all));
                });

        // Jobs ativos e slots.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncActiveJobs.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Max slots, player level, the active job ids and the level of the next slot
                    // are read in that order and applied in one call.
                    int maxSlots = buf.readInt();
                    int plLevel = buf.readInt();
                    int activeCount = buf.readInt();
                    java.util.List<String> active = new java.util.ArrayList<>();
                    for (int i = 0; i < activeCount; i++) active.add(buf.method_19772());
                    int nextSlotLvl = buf.readInt();
                    context.client().execute(() ->
                            com.milavo.compat.jobs.client.JobsClientState.applyActiveJobsSync(maxSlots, plLevel, active, nextSlotLvl));
                });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncJobsProgress.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Each entry is a job id with level, XP and XP required. The LinkedHashMap
                    // keeps packet order, and a repeated job id keeps the last values.
                    int count = buf.readInt();
                    java.util.Map<String, com.milavo.compat.jobs.client.JobsClientState.JobClientProgress> progress = new java.util.LinkedHashMap<>();
                    for (int i = 0; i < count; i++) {
                        String jobId = buf.method_19772();
                        int level = buf.readInt();
                        int xp = buf.readInt();
                        int xpRequired = buf.readInt();
                        progress.put(jobId, new com.milavo.compat.jobs.client.JobsClientState.JobClientProgress(level, xp, xpRequired));
                    }
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.JobsClientState.applyProgressSync(progress));
                });

        // Receive XP gain notification
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.XpGainNotify.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Job id, then four ints: gained, new XP, new level, required. They are
                    // applied as a single gain event.
                    String jobId = buf.method_19772();
                    int xpGained = buf.readInt();
                    int newXp = buf.readInt();
                    int newLevel = buf.readInt();
                    int xpRequired = buf.readInt();
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.JobsClientState.applyXpGain(jobId, xpGained, newXp, newLevel, xpRequired));
                });

        // Talents Client
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncTalentsConfig.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Points-every-N first, then for each job a list of talents, each id, name,
                    // desc, two ints (max ranks, required level) and a double value per rank.
                    int ptsEveryN = buf.readInt();
                    int jobCount = buf.readInt();
                    java.util.Map<String, java.util.List<com.milavo.compat.jobs.client.JobsClientState.TalentClientDef>> defs = new java.util.LinkedHashMap<>();
                    for (int j = 0; j < jobCount; j++) {
                        String jobId = buf.method_19772();
                        int talentCount = buf.readInt();
                        java.util.List<com.milavo.compat.jobs.client.JobsClientState.TalentClientDef> talents = new java.util.ArrayList<>();
                        for (int t = 0; t < talentCount; t++) {
                            String id = buf.method_19772();
                            String name = buf.method_19772();
                            String desc = buf.method_19772();
                            int maxRanks = buf.readInt();
                            int reqLevel = buf.readInt();
                            double valPerRank = buf.readDouble();
                            talents.add(new com.milavo.compat.jobs.client.JobsClientState.TalentClientDef(
                                    id, name, desc, maxRanks, reqLevel, valPerRank));
                        }
                        defs.put(jobId, talents);
                    }
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.JobsClientState.applyTalentsConfigSync(ptsEveryN, defs));
                });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncTalentsProgress.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // For each job: total and spent points, then rankCount (talent id, rank) pairs
                    // gathered into that job's rank map.
                    int jobCount = buf.readInt();
                    java.util.Map<String, com.milavo.compat.jobs.client.JobsClientState.TalentProgress> data = new java.util.LinkedHashMap<>();
                    for (int j = 0; j < jobCount; j++) {
                        String jobId = buf.method_19772();
                        int totalPts = buf.readInt();
                        int spentPts = buf.readInt();
                        int rankCount = buf.readInt();
                        java.util.Map<String, Integer> ranks = new java.util.LinkedHashMap<>();
                        for (int r = 0; r < rankCount; r++) {
                            String talentId = buf.method_19772();
                            int rank = buf.readInt();
                            ranks.put(talentId, rank);
                        }
                        data.put(jobId, new com.milavo.compat.jobs.client.JobsClientState.TalentProgress(
                                totalPts, spentPts, ranks));
                    }
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.JobsClientState.applyTalentsProgressSync(data));
                });

        // Class Client
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClassConfig.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    int maxLevel = buf.readInt();
                    int count = buf.readInt();
                    java.util.List<com.milavo.compat.jobs.client.ClassClientState.ClassDef> defs = new java.util.ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        String id = buf.method_19772();
                        String displayName = buf.method_19772();
                        String description = buf.method_19772();
                        String icon = buf.method_19772();
                        String color = buf.method_19772();
                        // The six radar values are read as signed bytes, so a value above 127 on
                        // the wire arrives negative. diffPlay and diffMaster are also single
                        // bytes.
                        int[] radar = new int[6];
                        for (int r = 0; r < 6; r++) radar[r] = buf.readByte();
                        boolean radarAdaptativo = buf.readBoolean();
                        int diffPlay = buf.readByte();
                        int diffMaster = buf.readByte();
                        defs.add(new com.milavo.compat.jobs.client.ClassClientState.ClassDef(
                                id, displayName, description, icon, color, radar, radarAdaptativo, diffPlay, diffMaster));
                    }
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.ClassClientState.applyConfigSync(maxLevel, defs));
                });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClassProgress.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Each class block is present only when its flag is true; an absent block
                    // leaves a null id and zero values. The second flag is read in both cases, so
                    // it follows the first block or the first flag directly.
                    boolean hasClass = buf.readBoolean();
                    String classId = null;
                    int level = 0, xp = 0, xpRequired = 0;
                    if (hasClass) {
                        classId = buf.method_19772();
                        level = buf.readInt();
                        xp = buf.readInt();
                        xpRequired = buf.readInt();
                    }
                    // Segunda classe.
                    boolean has2 = buf.readBoolean();
                    String cls2 = null;
                    int lvl2 = 0, xp2 = 0, xpReq2 = 0;
                    if (has2) {
                        cls2 = buf.method_19772();
                        lvl2 = buf.readInt();
                        xp2 = buf.readInt();
                        xpReq2 = buf.readInt();
                    }
                    // Final copies let the lambda capture values that were conditionally
                    // reassigned above.
                    final String fc = classId; final int fl = level, fx = xp, fr = xpRequired;
                    final String fc2 = cls2; final int fl2 = lvl2, fx2 = xp2, fr2 = xpReq2;
                    final boolean fh = hasClass, fh2 = has2;
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.ClassClientState.applyProgressSync(
                                fh, fc, fl, fx, fr, fh2, fc2, fl2, fx2, fr2));
                });

        // Talentos por classe.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClassTalentsConfig.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    int ptsEveryN = buf.readInt();
                    int classCount = buf.readInt();
                    java.util.Map<String, java.util.List<com.milavo.compat.jobs.client.ClassClientState.ClassTalentDef>> defs = new java.util.LinkedHashMap<>();
                    for (int c = 0; c < classCount; c++) {
                        String classId = buf.method_19772();
                        int talentCount = buf.readInt();
                        java.util.List<com.milavo.compat.jobs.client.ClassClientState.ClassTalentDef> talents = new java.util.ArrayList<>();
                        for (int t = 0; t < talentCount; t++) {
                            String id = buf.method_19772();
                            String name = buf.method_19772();
                            String desc = buf.method_19772();
                            int maxRanks = buf.readInt();
                            int reqLevel = buf.readInt();
                            double valPerRank = buf.readDouble();
                            talents.add(new com.milavo.compat.jobs.client.ClassClientState.ClassTalentDef(
                                    id, name, desc, maxRanks, reqLevel, valPerRank));
                        }
                        defs.put(classId, talents);
                    }
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.ClassClientState.applyTalentsConfigSync(ptsEveryN, defs));
                });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClassTreeConfig.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    int ptsEveryN = buf.readInt();
                    int entryCount = buf.readInt();
                    // Region-to-talent entries. A region repeated in the packet keeps its first
                    // position but takes the last talent id.
                    java.util.Map<String, String> entries = new java.util.LinkedHashMap<>();
                    for (int e = 0; e < entryCount; e++) {
                        String region = buf.method_19772();
                        String talentId = buf.method_19772();
                        entries.put(region, talentId);
                    }
                    int nodeCount = buf.readInt();
                    java.util.List<com.milavo.compat.jobs.client.ClassClientState.TreeNodeClient> nodes = new java.util.ArrayList<>();
                    for (int i = 0; i < nodeCount; i++) {
                        String id = buf.method_19772();
                        String effect = buf.method_19772();
                        String type = buf.method_19772();
                        int maxRanks = buf.readInt();
                        int cost = buf.readInt();
                        String region = buf.method_19772();
                        int depth = buf.readInt();
                        int reqCount = buf.readInt();
                        java.util.List<String> requires = new java.util.ArrayList<>();
                        for (int r = 0; r < reqCount; r++) requires.add(buf.method_19772());
                        // Each node's x and y are read last, after the variable-length requires
                        // list, so reqCount must match the strings actually sent.
                        int x = buf.readInt(), y = buf.readInt();
                        nodes.add(new com.milavo.compat.jobs.client.ClassClientState.TreeNodeClient(
                                id, effect, type, maxRanks, cost, region, depth, requires, x, y));
                    }
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.ClassClientState.applyTreeConfigSync(ptsEveryN, entries, nodes));
                });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncClassTalentsProgress.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Same two-block shape as class progress: each block, with points and a rank
                    // map, is read only when its flag is true.
                    boolean hasClass = buf.readBoolean();
                    String classId = null; int totalPts = 0, spentPts = 0;
                    java.util.Map<String, Integer> ranks = new java.util.LinkedHashMap<>();
                    if (hasClass) {
                        classId = buf.method_19772();
                        totalPts = buf.readInt();
                        spentPts = buf.readInt();
                        int rankCount = buf.readInt();
                        for (int r = 0; r < rankCount; r++) ranks.put(buf.method_19772(), buf.readInt());
                    }
                    boolean has2 = buf.readBoolean();
                    String cls2 = null; int tp2 = 0, sp2 = 0;
                    java.util.Map<String, Integer> ranks2 = new java.util.LinkedHashMap<>();
                    if (has2) {
                        cls2 = buf.method_19772();
                        tp2 = buf.readInt();
                        sp2 = buf.readInt();
                        int rc2 = buf.readInt();
                        for (int r = 0; r < rc2; r++) ranks2.put(buf.method_19772(), buf.readInt());
                    }
                    final boolean fh = hasClass, fh2 = has2;
                    final String fc = classId, fc2 = cls2;
                    final int ft = totalPts, fs = spentPts, ft2 = tp2, fs2 = sp2;
                    // Map.copyOf hands the state unmodifiable copies that this callback no longer
                    // touches.
                    final java.util.Map<String, Integer> fr = java.util.Map.copyOf(ranks);
                    final java.util.Map<String, Integer> fr2 = java.util.Map.copyOf(ranks2);
                    // Cauda opcional: pontos e nós flutuantes (0 / vazio se ausente).
                    final int flut = buf.readableBytes() >= 4 ? buf.readInt() : 0;
                    java.util.Set<String> fnodes = new java.util.HashSet<>();
                    if (buf.readableBytes() >= 4) {
                        int nf = buf.readInt();
                        for (int i = 0; i < nf; i++) fnodes.add(buf.method_19772());
                    }
                    final java.util.Set<String> ffn = java.util.Set.copyOf(fnodes);
                    context.client().execute(() -> {
                        com.milavo.compat.jobs.client.ClassClientState.applyTalentsProgressSync(
                                fh, fc, ft, fs, fr, fh2, fc2, ft2, fs2, fr2);
                        com.milavo.compat.jobs.client.ClassClientState.setFloatingPoints(flut);
                        com.milavo.compat.jobs.client.ClassClientState.setFloatingNodes(ffn);
                        // remove binds que deixaram de ser válidos
                        com.milavo.compat.jobs.client.AbilityHotbar.cleanInvalidBinds();
                    });
                });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.ClassXpGainNotify.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // Four ints are read in declaration order: gained, new XP, new level,
                    // required.
                    int xpGained = buf.readInt(), newXp = buf.readInt(), newLevel = buf.readInt(), xpRequired = buf.readInt();
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.ClassClientState.applyXpGain(xpGained, newXp, newLevel, xpRequired));
                });

        // Quest Client
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.SyncActiveQuest.ID, (payload, context) -> {
                    // Parse errors are caught and logged. In that case no client task is queued
                    // and the previous quest state stays as it was.
                    try {
                        var buf = payload.toBuf();
                        boolean hasQuest = buf.readBoolean();
                        if (hasQuest) {
                            String jobId = buf.method_19772();
                            String tier = buf.method_19772();
                            String objType = buf.method_19772();
                            String target = buf.method_19772();
                            String desc = buf.method_19772();
                            int requiredAmount = buf.readInt();
                            int progress = buf.readInt();
                            long startTime = buf.readLong();
                            long timeLimit = buf.readLong();
                            com.milavo.compat.MMONCompat.LOGGER.info(
                                "[MMON Quest Client] Received quest sync: {} {} {} {}/{}",
                                objType, target, desc, progress, requiredAmount);
                            context.client().execute(() ->
                                com.milavo.compat.jobs.client.QuestClientState.applySync(
                                    true, jobId, tier, objType, target, desc,
                                    requiredAmount, progress, startTime, timeLimit));
                        } else {
                            com.milavo.compat.MMONCompat.LOGGER.info("[MMON Quest Client] Received quest cleared");
                            // A cleared quest is sent to applySync with false, empty strings and
                            // zeros, going through the same entry point as an active quest.
                            context.client().execute(() ->
                                com.milavo.compat.jobs.client.QuestClientState.applySync(
                                    false, "", "", "", "", "", 0, 0, 0L, 0L));
                        }
                    } catch (Exception e) {
                        com.milavo.compat.MMONCompat.LOGGER.error("[MMON Quest Client] Error parsing SyncActiveQuest packet", e);
                    }
                });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.milavo.compat.networking.MmonPayloads.QuestResult.ID, (payload, context) -> {
                    var buf = payload.toBuf();
                    // The success flag and message are passed to QuestClientState.applyResult on
                    // the client task.
                    boolean success = buf.readBoolean();
                    String message = buf.method_19772();
                    context.client().execute(() ->
                        com.milavo.compat.jobs.client.QuestClientState.applyResult(success, message));
                });

        // Register HUD renderer
        net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT.register((ctx, tickCounter) -> {
            // tickDelta comes from method_60637(false). HudStack.reset runs before any HUD each
            // frame, and the HUDs then draw in the listed order.
            float tickDelta = tickCounter.method_60637(false);
            // ordem fixa; HudStack reinicia a cada frame
            com.milavo.compat.jobs.client.HudStack.reset();
            com.milavo.compat.jobs.client.JobsHud.render(ctx, tickDelta);
            com.milavo.compat.jobs.client.AbilityHotbarHud.render(ctx, tickDelta);
            com.milavo.compat.foods.client.FoodBuffHud.render(ctx, tickDelta);
            com.milavo.compat.jobs.client.BuffTimerHud.render(ctx, tickDelta);
            com.milavo.compat.jobs.client.BardBuffHud.render(ctx, tickDelta);
            com.milavo.compat.jobs.client.ClassResourceHud.render(ctx, tickDelta);
            com.milavo.compat.tutorial.client.TutorialHud.render(ctx, tickDelta);
        });

        // Carrega a barra de habilidades salva.
        AbilityHotbar.loadSlots();

        com.milavo.compat.MMONCompat.LOGGER.info("[MMON Compat] Client initialized — press J for Jobs, C for Class, Q for Quests, P for Phone, B for Shop, V for Stats, L for Leaderboard");
    }
}
