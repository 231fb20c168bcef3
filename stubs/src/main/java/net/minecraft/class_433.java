// Stand-in for Minecraft's GameMenuScreen (class_433): only what this mod calls.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(showMenu ? class_2561.method_43471("menu.game") : class_2561.method_43471("menu.paused"));
        this.showMenu = showMenu;
    }
}
