/*
 * Registers the mod's tamer content under the mmon-compat namespace when the class loads. That
 * covers five custom item components for the egg, the incubator and creature-table blocks with
 * their block items, the incubator's block entity type, and the Ovo Domado item. registerReceivers
 * wires the server side. It adds four packet receivers (choosing abilities, equipping,
 * unequipping, toggling the pet), a per-tick hook for PetSlotService, and a death hook that
 * credits a pet's owner for kills. Receivers with data read the payload first, then hand the game
 * work to the server thread with execute.
 */
package com.milavo.compat.tamer;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.foods.MobAbilityManager;
import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.networking.MmonPayloads;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

/**
 * Registro do Domador: componentes do Ovo Domado, Incubadeira, Mesa das Criaturas,
 * o item Ovo Domado e os receivers de rede/eventos do pet.
 */
public final class ModTamer {
    // Componentes custom do ovo: espécie (resource id) e tier.
    public static final class_9331<String> PET_SPECIES = comp("pet_species",
        class_9331.<String>method_57873().method_57881(Codec.STRING)
            .method_57882(class_9135.field_48554).method_57880());
    /**
     * The egg's integer tier; the readers shown fall back to 1 when it is absent.
     */
    public static final class_9331<Integer> PET_TIER = comp("pet_tier",
        class_9331.<Integer>method_57873().method_57881(Codec.INT)
            .method_57882(class_9135.field_48550).method_57880());
    // habilidades escolhidas na Mesa das Criaturas — ids de TamerPets.opcoes
    public static final class_9331<List<String>> PET_ABILITIES = comp("pet_abilities",
        class_9331.<List<String>>method_57873()
            .method_57881(Codec.STRING.listOf())
            .method_57882(class_9135.field_48554.method_56433(
                class_9135.method_56363())).method_57880());
    // variante do ovo (id do catálogo MobScaling)
    public static final class_9331<String> PET_VARIANT = comp("pet_variant",
        class_9331.<String>method_57873().method_57881(Codec.STRING)
            .method_57882(class_9135.field_48554).method_57880());
    // nome da criatura
    public static final class_9331<String> PET_NAME = comp("pet_name",
        class_9331.<String>method_57873().method_57881(Codec.STRING)
            .method_57882(class_9135.field_48554).method_57880());

    /**
     * Goes through block(), which also registers a matching block item under the same id.
     */
    public static final class_2248 INCUBADEIRA = block("incubadeira",
        new IncubadeiraBlock(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_16010)
            .method_9632(1.0f).method_9626(class_2498.field_11535)
            .method_22488()));

    public static final class_2248 MESA_CRIATURAS = block("mesa_criaturas",
        new MesaCriaturasBlock(class_4970.class_2251.method_9637()
            .method_31710(class_3620.field_15977)
            .method_9632(1.5f).method_9626(class_2498.field_11547)));

    /**
     * Must be declared after INCUBADEIRA: static fields initialise in order, and the builder needs
     * the block instance.
     */
    public static final class_2591<IncubadeiraBlockEntity> INCUBADEIRA_BE =
        class_2378.method_10230(class_7923.field_41181,
            class_2960.method_60655("mmon-compat", "incubadeira"),
            FabricBlockEntityTypeBuilder.create(
                IncubadeiraBlockEntity::new, INCUBADEIRA).build());

    /**
     * Stack size 1, so each egg keeps its own species, tier, variant and abilities.
     */
    public static final class_1792 OVO_DOMADO =
        class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("mmon-compat", "ovo_domado"),
            new OvoDomadoItem(new class_1792.class_1793().method_7889(1)));

    private ModTamer() {}

    /**
     * Registers the component type and returns it, so each constant is both registered and usable.
     */
    private static <T> class_9331<T> comp(String id,
            class_9331<T> type) {
        return class_2378.method_10230(class_7923.field_49658,
            class_2960.method_60655("mmon-compat", id), type);
    }

    /**
     * Registers the block, then a block item under the same id pointing at the registered
     * instance, so the block can be held and placed.
     */
    private static class_2248 block(String name, class_2248 bloco) {
        var id = class_2960.method_60655("mmon-compat", name);
        var registrado = class_2378.method_10230(class_7923.field_41175, id, bloco);
        class_2378.method_10230(class_7923.field_41178, id,
            new class_1747(registrado, new class_1792.class_1793()));
        return registrado;
    }

    /**
     * Only logs; calling it forces this class to initialise, which runs all the static
     * registrations above.
     */
    public static void register() {
        MMONCompat.LOGGER.info(
            "[MMON] Tamer (#1055): Incubadeira, Creature Table, Ovo Domado registrados");
    }

    /** Registra os receivers de rede do pet e os eventos de servidor do Domador. */
    public static void registerReceivers() {
        // Mesa das Criaturas: confirma as habilidades escolhidas para o ovo na mão.
        ServerPlayNetworking.registerGlobalReceiver(
            MmonPayloads.SetPetAbility.ID, (payload, context) -> {
                class_2540 b = payload.toBuf();
                // The count comes from the client, but the loop reads at most 4 ids of up to 64
                // characters each.
                int n = b.method_10816();
                List<String> escolhidas = new ArrayList<>();
                for (int i = 0; i < n && i < 4; i++) escolhidas.add(b.method_10800(64));
                // The list is built here and applied on the server thread, where the held egg is
                // read.
                context.server().execute(() -> setAbilities(context.player(), escolhidas));
            });
        // Equipar/desequipar o ovo no slot de pet.
        ServerPlayNetworking.registerGlobalReceiver(
            MmonPayloads.PetEquip.ID, (payload, context) -> {
                // Inventory slot index sent by the client; PetSlotService.equip handles it on the
                // server thread.
                int invSlot = payload.toBuf().method_10816();
                context.server().execute(() -> PetSlotService.equip(context.player(), invSlot));
            });
        ServerPlayNetworking.registerGlobalReceiver(
            MmonPayloads.PetUnequip.ID, (payload, context) ->
                context.server().execute(() -> PetSlotService.unequip(context.player())));
        // Tick do serviço de slot de pet.
        ServerTickEvents.END_SERVER_TICK
            .register(PetSlotService::tick);
        // Alterna o pet ativo: usa o ovo equipado ou, sem ele, o do inventário.
        ServerPlayNetworking.registerGlobalReceiver(
            MmonPayloads.TogglePet.ID, (payload, context) ->
                context.server().execute(() -> {
                    class_3222 p = context.player();
                    // The equipped egg has priority; an empty stack falls back to an egg from the
                    // inventory.
                    class_1799 ovo = PetSlotService.equipado(p);
                    if (ovo.method_7960()) ovo = TamerPets.ovoNoInventario(p);
                    // With no egg at all the player can still dismiss an active pet, and
                    // recolher's result picks the message.
                    if (ovo.method_7960()) {
                        // sem ovo: ainda dá pra recolher um pet ativo
                        if (TamerPets.recolher(p))
                            p.method_7353(class_2561.method_43470("§e🐾 Pet recolhido."), true);
                        else p.method_7353(class_2561.method_43470("§c🐾 Você não tem um Ovo Domado. "
                            + "§7Incubadeira: comida + 4 animais iguais em volta."), true);
                        return;
                    }
                    TamerPets.alternar(p, ovo);
                }));
        // Abate feito por um pet: credita o dono conforme o tier da vítima.
        ServerLivingEntityEvents.AFTER_DEATH
            .register((entity, source) -> {
                // Only kills by a mob tagged mmonpet count; any other attacker returns at once.
                class_1297 attacker = source.method_5529();
                if (!(attacker instanceof class_1308 pet)
                    || !pet.method_5752().contains("mmonpet")) return;
                // The owner is looked up through InvokerSummons by the pet's UUID; an unknown
                // owner or a missing server ends here.
                UUID owner = InvokerSummons.ownerOf(pet.method_5667());
                if (owner == null || entity.method_5682() == null) return;
                // The owner gets credit only while online, and the victim's tier comes from
                // MobAbilityManager by its UUID.
                class_3222 p = entity.method_5682().method_3760().method_14602(owner);
                if (p != null) TamerPets.onPetKill(p, MobAbilityManager
                    .tierOf(entity.method_5667()));
            });
    }

    /**
     * Works on whatever egg is in the main hand when the server runs it.
     */
    private static void setAbilities(class_3222 p, List<String> escolhidas) {
        class_1799 ovo = p.method_6047();
        if (!ovo.method_31574(OVO_DOMADO) || ovo.method_57824(PET_SPECIES) == null) {
            p.method_7353(class_2561.method_43470("§c🐾 Segure o Ovo Domado na mão principal."), true);
            return;
        }
        String species = ovo.method_57824(PET_SPECIES);
        int tier = ovo.method_57825(PET_TIER, 1);
        // valida: só opções da espécie, sem repetição, até o número de slots do tier
        var opcoes = TamerPets.opcoes(species);
        List<String> ok = new ArrayList<>();
        // Filters in the client's order. It keeps only ids offered for the species, drops repeats
        // and stops at the tier's slot count. With 2 slots and valid a, b, c, the list [a, a, b,
        // c] keeps [a, b].
        for (String e : escolhidas)
            if (opcoes.contains(e) && !ok.contains(e) && ok.size() < TamerPets.slots(tier)) ok.add(e);
        // The filtered list replaces the old one, so an empty or fully rejected choice clears the
        // egg's abilities.
        ovo.method_57379(PET_ABILITIES, ok);
        // pet já ativo: reinvoca para aplicar as novas habilidades
        if (TamerPets.petAtivo(p.method_5667()) != null) { TamerPets.recolher(p); TamerPets.invocar(p, ovo); }
        StringBuilder sb = new StringBuilder();
        // Joins the display names with commas for the confirmation message.
        for (int i = 0; i < ok.size(); i++) sb.append(i > 0 ? ", " : "").append(TamerPets.nome(ok.get(i)));
        p.method_7353(class_2561.method_43470(ok.isEmpty() ? "§e🐾 Ovo sem habilidade."
            : "§a🐾 Habilidade do pet: §b" + sb), true);
    }
}
