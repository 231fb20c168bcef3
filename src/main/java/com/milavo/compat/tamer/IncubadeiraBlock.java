/*
 * Serves the incubator block: it creates an IncubadeiraBlockEntity at each position, attaches that
 * entity's static tick through the INCUBADEIRA_BE type, and handles right-clicks on the server. A
 * click while holding any food item in the main hand passes one portion to the entity through
 * addComida. Unless the player is in creative, it also spends one item and reports the new count
 * and the herd species found by especieMajoritaria. Any other click only reports food, progress
 * and herd. Client-side clicks return early, so every change happens on the server.
 */
package com.milavo.compat.tamer;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9334;

/**
 * Bloco da Incubadeira: recebe comida (até 8 porções) e mostra o status da
 * manada e do progresso; quem choca é o {@link IncubadeiraBlockEntity}.
 */
public class IncubadeiraBlock extends class_2237 {
    /**
     * Codec built from the settings constructor and returned by method_53969 below.
     */
    public static final MapCodec<IncubadeiraBlock> CODEC = method_54094(IncubadeiraBlock::new);

    public IncubadeiraBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Overrides the container base's render type so the block's model is drawn.
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new IncubadeiraBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // A ticker is returned only when the requested type matches INCUBADEIRA_BE. The lambda
        // forwards to the static tick, which skips the client and runs its logic once every 20
        // game ticks.
        return method_31618(type, ModTamer.INCUBADEIRA_BE,
                (blockWorld, blockPos, blockState, blockEntity) -> IncubadeiraBlockEntity.tick(blockWorld, blockPos, blockState, blockEntity));
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // On the client the click is accepted without doing anything; counting and messages happen
        // only on the server.
        if (world.field_9236) return class_1269.field_5812;
        // Only server players continue; any other player instance passes the click on.
        if (!(player instanceof class_3222 sp)) return class_1269.field_5811;
        var be = world.method_8321(pos);
        // A missing block entity, or one of another type, passes the click on instead of failing.
        if (!(be instanceof IncubadeiraBlockEntity incubadeira)) return class_1269.field_5811;
        class_1799 held = sp.method_6047(); // só a mão principal conta
        // Se o jogador segura COMIDA (qualquer item food), bota 1 na incubadeira (/8).
        // Se segura qualquer outra coisa, só mostra o STATUS.
        if (held.method_57826(class_9334.field_50075)) {
            // addComida refuses at MAX_COMIDA (8), so the held item is kept and the player only
            // sees the full message.
            if (!incubadeira.addComida(sp)) {
                sp.method_7353(class_2561.method_43470("§e🥚 A Incubadeira está cheia (" + IncubadeiraBlockEntity.MAX_COMIDA + " porções)."), true);
                return class_1269.field_5812;
            }
            // The item is spent only after a successful add, so a full incubator never eats food;
            // creative players keep their stack.
            if (!sp.method_7337()) held.method_7934(1);
            // The herd lookup tells the player whether hatching can go on; null means no species
            // reaches MIN_ANIMAIS adults.
            String especieMaioria = IncubadeiraBlockEntity.especieMajoritaria(world, pos);
            sp.method_7353(class_2561.method_43470("§a🥚 Comida na Incubadeira ("
                + incubadeira.comida() + "/" + IncubadeiraBlockEntity.MAX_COMIDA + "). "
                + (especieMaioria == null ? "§7Precisa de 4+ animais adultos iguais em 6 blocos."
                : "§7Chocando §f" + TamerPets.nomeEspecie(especieMaioria) + "§7 (" + IncubadeiraBlockEntity.SEGUNDOS + " s por ovo).")), true);
            return class_1269.field_5812;
        }
        // Sem comida: um clique só diz o STATUS (comida, progresso e a manada em volta).
        String especieMaioria = IncubadeiraBlockEntity.especieMajoritaria(world, pos);
        // Progress is shown out of SEGUNDOS, e.g. "progresso 45/120 s"; the herd part turns red
        // "nenhuma" when no species has four adults.
        sp.method_7353(class_2561.method_43470("§6🥚 Incubadeira: §fcomida " + incubadeira.comida()
            + "/" + IncubadeiraBlockEntity.MAX_COMIDA + " §7· progresso " + incubadeira.progresso()
            + "/" + IncubadeiraBlockEntity.SEGUNDOS + " s · manada: "
            + (especieMaioria == null ? "§cnenhuma (4+ iguais em 6 blocos)" : "§a" + TamerPets.nomeEspecie(especieMaioria))), true);
        return class_1269.field_5812;
    }
}
