// Stand-in for Minecraft's ShulkerBoxScreen (class_495): only what this mod calls.
package net.minecraft;

public class class_495 extends class_437 {
    private final class_1703 handler;

    public class_495(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public class_1703 method_17577() { return this.handler; }
}
