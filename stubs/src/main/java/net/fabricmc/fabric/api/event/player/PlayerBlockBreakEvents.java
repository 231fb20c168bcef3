// Stand-in for Fabric API's PlayerBlockBreakEvents: only what this mod calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/** A player breaks a block. blockEntity is null when the block had none. */
public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {}

    /** Asked before the block is broken; the break is cancelled as soon as one listener returns false. */
    public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class,
            listeners -> (world, player, pos, state, blockEntity) -> {
                for (Before listener : listeners) {
                    if (!listener.beforeBlockBreak(world, player, pos, state, blockEntity)) return false;
                }
                return true;
            });

    /** After the block was broken; state is the state it had. */
    public static final Event<After> AFTER = EventFactory.createArrayBacked(After.class,
            listeners -> (world, player, pos, state, blockEntity) -> {
                for (After listener : listeners) listener.afterBlockBreak(world, player, pos, state, blockEntity);
            });

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
