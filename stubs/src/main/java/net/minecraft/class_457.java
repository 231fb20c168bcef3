// Stand-in for Minecraft's AdvancementsScreen (class_457): only what this mod calls.
package net.minecraft;

public class class_457 extends class_437 {
    private class_454 selectedTab;

    // The accessor mixin's method (AdvancementsScreenAccessor), joined to this class by the stand-in host.
    public class_454 mmon$selectedTab() { return selectedTab; }

    public class_457() {
        super(class_2561.method_43471("gui.advancements"));
    }
}
