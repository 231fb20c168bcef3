// Stand-in for Fabric API's PayloadTypeRegistry: only what this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Keeps the codec of each payload id, one table per direction. Both sides must register the same
 * types: the sender encodes with it and the receiver decodes with it.
 */
public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>(true);
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>(false);

    private final boolean toClient;

    private PayloadTypeRegistry(boolean toClient) {
        this.toClient = toClient;
    }

    /** Server-to-client payloads of the play phase. */
    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    /** Client-to-server payloads of the play phase. */
    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    /** Registers the codec for this id; a second registration of one id in one direction throws. */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        PayloadBridge.registerType(toClient, id, codec);
    }
}
