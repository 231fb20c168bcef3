package com.milavo.compat.commands;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * PEDRA DO LAR: ao usar o bloco, o cliente abre um campo pro nome da home;
 * o nome recebido vira um /sethome ou /home do jogador.
 */
public class HomeStoneBlock extends class_2248 {

    public HomeStoneBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                       class_1657 player, class_3965 hit) {
        if (level.field_9236) return class_1269.field_5812;
        if (player instanceof class_3222 sp) {
            // Pede o NOME num campo no cliente — sem forçar a digitar no chat.
            ServerPlayNetworking.send(sp, new MmonPayloads.OpenHomeName(new byte[0]));
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    /** Recebe o nome vindo do cliente. Anti-abuso:
     *  normaliza (só a-z 0-9 _ -, máx 16; vazio vira "home"). */
    public static void handleAction(class_3222 serverPlayer, String nome, boolean marcar) {
        // Stripping happens before the empty check, so a name of only symbols such as "!!!"
        // becomes "home". Cutting to 16 comes last, so the limit counts cleaned characters. For
        // example, " Minha Casa! " becomes "minhacasa". No spaces survive, so the command always
        // gets exactly one argument.
        String limpo = nome == null ? "" : nome.trim().toLowerCase().replaceAll("[^a-z0-9_-]", "");
        if (limpo.isEmpty()) limpo = "home";
        if (limpo.length() > 16) limpo = limpo.substring(0, 16);
        String cmd = marcar ? "sethome " + limpo : "home " + limpo;
        // The command runs with the player's own source, so the home belongs to that player and
        // uses their permissions.
        serverPlayer.method_5682().method_3734().method_44252(serverPlayer.method_5671(), cmd);
    }

    /**
     * The block and the item share the id mmon-compat:home_stone. The block is registered first
     * because the item wraps it.
     */
    public static void register() {
        HomeStoneBlock block = new HomeStoneBlock(class_4970.class_2251.method_9637()
            .method_9632(1.2F).method_9626(class_2498.field_29033));
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("mmon-compat", "home_stone"), block);
        class_1792 item = new class_1747(block, new class_1792.class_1793());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", "home_stone"), item);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> entries.method_45421(item));
    }
}
