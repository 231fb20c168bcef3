// Stand-in for Minecraft's TutorialManager (class_1156): only what this mod calls. Keeps the current step.
package net.minecraft;

public class class_1156 {
    private class_1157 step;


    public void method_4910(class_1157 step) { this.step = step; }
}
