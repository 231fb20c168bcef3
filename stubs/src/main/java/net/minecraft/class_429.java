// Stand-in for Minecraft's OptionsScreen (class_429): only what this mod calls.
package net.minecraft;

public class class_429 extends class_437 {
    private final class_437 parent;
    private final class_315 settings;

    public class_429(class_437 parent, class_315 settings) {
        super(class_2561.method_43471("options.title"));
        this.parent = parent;
        this.settings = settings;
    }

    @Override
    public void method_25419() { this.field_22787.method_1507(this.parent); }
}
