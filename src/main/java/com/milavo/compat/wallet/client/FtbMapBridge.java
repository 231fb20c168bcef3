package com.milavo.compat.wallet.client;

import dev.ftb.mods.ftbchunks.client.gui.ChunkScreen;

/** Abre a tela de chunks do FTB Chunks. */
public final class FtbMapBridge {
    private FtbMapBridge() {}

    /**
     * Calls FTB Chunks classes directly, so that mod must be present when this runs.
     */
    public static void open() {
        ChunkScreen.openChunkScreen();
    }
}
