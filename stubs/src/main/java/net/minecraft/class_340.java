// Stand-in for Minecraft's DebugHud (class_340): only what this mod calls. Keeps whether the F3 screen is shown.
package net.minecraft;

public class class_340 {
    private boolean showDebugHud;


    /** shouldShowDebugHud. */
    public boolean method_53536() { return this.showDebugHud; }

    /** toggleDebugHud (F3). */
    public void toggleDebugHud() { this.showDebugHud = !this.showDebugHud; }
}
