// Stand-in for Fabric API's Screens: only what this mod calls.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

/** Access to a screen's widgets. */
public final class Screens {
    private Screens() {}

    /** A live list of the screen's widgets; adding to it puts the widget on the screen. */
    public static List<class_339> getButtons(class_437 screen) {
        return screen.fabric_getButtons();
    }
}
