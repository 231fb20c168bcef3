// Stand-in for Minecraft's ScreenHandlerType (class_3917): only what this mod calls.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public static final class_3917<class_1707> field_18664 = new class_3917<>((syncId, inv) -> new class_1707(class_3917.field_18664, syncId, inv, new class_1277(9), 1));
    public static final class_3917<class_1707> field_18665 = new class_3917<>((syncId, inv) -> new class_1707(class_3917.field_18665, syncId, inv, new class_1277(18), 2));
    public static final class_3917<class_1707> field_17326 = new class_3917<>((syncId, inv) -> new class_1707(class_3917.field_17326, syncId, inv, new class_1277(27), 3));
    public static final class_3917<class_1707> field_18666 = new class_3917<>((syncId, inv) -> new class_1707(class_3917.field_18666, syncId, inv, new class_1277(36), 4));
    public static final class_3917<class_1707> field_18667 = new class_3917<>((syncId, inv) -> new class_1707(class_3917.field_18667, syncId, inv, new class_1277(45), 5));
    public static final class_3917<class_1707> field_17327 = new class_3917<>((syncId, inv) -> new class_1707(class_3917.field_17327, syncId, inv, new class_1277(54), 6));

    private final class_3917.class_3918<T> factory;

    /** Minecraft also takes the feature flags that enable the type. */
    public class_3917(class_3917.class_3918<T> factory) { this.factory = factory; }

    /** The client's copy of a handler of this type (its slots over an empty inventory). */
    public T method_17240(int syncId, class_1661 playerInventory) { return factory.create(syncId, playerInventory); }

    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
