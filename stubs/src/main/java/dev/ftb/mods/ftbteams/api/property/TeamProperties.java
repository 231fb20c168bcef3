// Stand-in for FTB Teams' TeamProperties: only the properties this mod reads or sets.
package dev.ftb.mods.ftbteams.api.property;

import dev.ftb.mods.ftblibrary.icon.Color4I;

public final class TeamProperties {
    private TeamProperties() {}

    public static final TeamProperty<String> DISPLAY_NAME = new TeamProperty<>("ftbteams:display_name", "");
    public static final TeamProperty<Color4I> COLOR = new TeamProperty<>("ftbteams:color", Color4I.rgb(0xFFFFFF));
}
