/*
 * Right-clicking the egg on the server either moves it from the main hand into an empty pet slot
 * through PetSlotService.equip, or toggles the pet through TamerPets.alternar and then resyncs the
 * slot to the client. The name and tooltip are built from the species, name, tier and ability
 * components stored on the stack. An egg without a species keeps the default name and shows the
 * empty-egg hint.
 */
package com.milavo.compat.tamer;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Ovo Domado (com especie). Traz o pet (mob vanilla): invoca, segue, ataca,
 * morre e volta depois (regra em {@link TamerPets}). So 1 pet por tamer.
 */
public class OvoDomadoItem extends class_1792 {

    public OvoDomadoItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.method_8608() && user instanceof class_3222 p) {
            // Sem ovo no slot de pet, o ovo da mao principal vai para o slot
            if (PetSlotService.equipado(p).method_7960()) {
                // Only a main-hand use maps to an inventory slot, the selected hotbar index; an
                // off-hand use gives -1, skips equipping and falls through to the toggle below.
                int slot = hand == class_1268.field_5808 ? p.method_31548().field_7545 : -1;
                if (slot >= 0) {
                    PetSlotService.equip(p, slot);
                    // Return right after equipping, because equip already summons the pet and
                    // syncs; toggling as well would recall the pet at once.
                    return class_1271.method_29237(stack, false);
                }
            }
            // Fluxo compat: alterna o pet (recolhe se fora, invoca se nao)
            TamerPets.alternar(p, stack);
            // Resync after the toggle so the client sees the new active flag and respawn time.
            PetSlotService.sync(p);
            return class_1271.method_29237(stack, false);
        }
        return class_1271.method_29237(stack, world.method_8608());
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        String species = stack.method_57824(ModTamer.PET_SPECIES);
        if (species == null) return super.method_7864(stack);
        // Nome customizado prevalece sobre o nome vanilla da especie
        String nome = stack.method_57826(ModTamer.PET_NAME)
                ? stack.method_57824(ModTamer.PET_NAME) : TamerPets.nomeEspecie(species);
        return class_2561.method_43470("Ovo Domado: " + nome);
    }

    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        String species = stack.method_57824(ModTamer.PET_SPECIES);
        if (species == null) {
            tooltip.add(class_2561.method_43470("§7Ovo vazio — choque na Incubadeira."));
            return;
        }
        // A missing tier reads as 1, so the empty-ability hint shows slots(1) = 1 slot; tier 5
        // would show 2.
        int tier = stack.method_57825(ModTamer.PET_TIER, 1);
        List<String> abilities = stack.method_57825(ModTamer.PET_ABILITIES, List.of());
        tooltip.add(class_2561.method_43470("§6Espécie: §f" + TamerPets.nomeEspecie(species) + " §7[T" + tier + "]"));
        if (abilities.isEmpty()) {
            tooltip.add(class_2561.method_43470("§7Habilidade: §8nenhuma §7(leve à Creature Table, "
                    + TamerPets.slots(tier) + " slot(s))"));
        } else {
            StringBuilder sb = new StringBuilder("§7Habilidade: §b");
            for (int i = 0; i < abilities.size(); i++) {
                // Abilities are joined with ", ", and an id missing from the name table is shown
                // as is.
                sb.append(i > 0 ? ", " : "").append(TamerPets.nome(abilities.get(i)));
            }
            tooltip.add(class_2561.method_43470(sb.toString()));
        }
        tooltip.add(class_2561.method_43470("§8Botão direito: invoca/recolhe o pet. Ele segue, revida e ataca hostis."));
        tooltip.add(class_2561.method_43470("§8Se morrer, volta em 5 min."));
    }
}
