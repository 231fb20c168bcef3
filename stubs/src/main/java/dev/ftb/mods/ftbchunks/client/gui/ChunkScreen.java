// Stand-in for FTB Chunks' ChunkScreen: the claim map screen, only its opener is called.
package dev.ftb.mods.ftbchunks.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class ChunkScreen extends class_437 {
    private ChunkScreen() {
        super(class_2561.method_43470("FTB Chunks"));
    }

    /** Opens the (empty) chunk screen on the client. */
    public static void openChunkScreen() {
        class_310.method_1551().method_1507(new ChunkScreen());
    }
}
