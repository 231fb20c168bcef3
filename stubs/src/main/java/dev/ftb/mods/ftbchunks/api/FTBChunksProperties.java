// Stand-in for FTB Chunks' FTBChunksProperties: only the claim settings this mod shows and changes.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbteams.api.property.BooleanProperty;
import dev.ftb.mods.ftbteams.api.property.PrivacyMode;
import dev.ftb.mods.ftbteams.api.property.PrivacyProperty;

public final class FTBChunksProperties {
    private FTBChunksProperties() {}

    /**
     * Ids are plain strings in this stub; FTB Teams keys the real properties by a resource
     * location.
     */
    public static final PrivacyProperty BLOCK_EDIT_MODE = new PrivacyProperty("ftbchunks:block_edit_mode", PrivacyMode.ALLIES);
    public static final PrivacyProperty BLOCK_INTERACT_MODE = new PrivacyProperty("ftbchunks:block_interact_mode", PrivacyMode.ALLIES);
    public static final PrivacyProperty ENTITY_INTERACT_MODE = new PrivacyProperty("ftbchunks:entity_interact_mode", PrivacyMode.ALLIES);
    public static final BooleanProperty ALLOW_EXPLOSIONS = new BooleanProperty("ftbchunks:allow_explosions", false);
    public static final BooleanProperty ALLOW_PVP = new BooleanProperty("ftbchunks:allow_pvp", true);
}
