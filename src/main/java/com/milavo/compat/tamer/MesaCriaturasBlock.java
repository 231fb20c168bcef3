/*
 * Handles right-clicks on the creature table on the server. With a species-bearing Ovo Domado in
 * the main hand, it packs the egg's data into a buffer and sends it as an OpenCreatureTable
 * payload. The data covers the species id and display name, the tier, the slot count for that
 * tier, each ability option with its name, and the abilities already on the egg. Without such an
 * egg it only shows a hint. ModTamer's SetPetAbility receiver is the server side that stores the
 * chosen abilities on the held egg.
 */
package com.milavo.compat.tamer;

import com.milavo.compat.networking.MmonPayloads;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Mesa das Criaturas: clique direito com o Ovo Domado na mão principal envia ao
 * cliente as habilidades da espécie, os slots do tier e as já escolhidas, para a
 * tela de escolha.
 */
public class MesaCriaturasBlock extends class_2248 {
    public MesaCriaturasBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Client clicks succeed without effect; the packet is built only on the server.
        if (world.field_9236) return class_1269.field_5812;
        if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
        class_1799 ovo = sp.method_6047();
        // An egg without a species component gets only the hint, since every later field depends
        // on the species.
        if (!ovo.method_31574(ModTamer.OVO_DOMADO) || ovo.method_57824(ModTamer.PET_SPECIES) == null) {
            sp.method_7353(class_2561.method_43470("§e🐾 Segure um Ovo Domado (chocado na Incubadeira) pra escolher a habilidade do pet."), true);
            return class_1269.field_5812;
        }
        String species = ovo.method_57824(ModTamer.PET_SPECIES);
        // Eggs without a tier read as tier 1, and eggs without abilities as an empty list.
        int tier = ovo.method_57825(ModTamer.PET_TIER, 1);
        List<String> atuais = ovo.method_57825(ModTamer.PET_ABILITIES, List.<String>of());
        // payload: espécie (id + nome) · tier · slots · opções (id + nome) · escolhidas
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(species);
        buf.method_10814(TamerPets.nomeEspecie(species));
        buf.method_10804(tier);
        buf.method_10804(TamerPets.slots(tier));
        var ops = TamerPets.opcoes(species);
        buf.method_10804(ops.size());
        for (String op : ops) {
            buf.method_10814(op);
            buf.method_10814(TamerPets.nome(op));
        }
        buf.method_10804(atuais.size());
        for (String a : atuais) buf.method_10814(a);
        ServerPlayNetworking.send(sp,
            new MmonPayloads.OpenCreatureTable(
                MmonPayloads.toBytes(buf)));
        return class_1269.field_5812;
    }
}
