// Stand-in for Minecraft's ClientPlayerEntity (class_746): only what this mod calls.
package net.minecraft;

public class class_746 extends class_742 {
    public final class_634 field_3944;
    private final class_310 client;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, networkHandler.method_2879());
        this.client = client;
        this.field_3944 = networkHandler;
    }
}
