// Stand-in for Minecraft's Item (class_1792): an item with its default components (from its Settings), names and plain use behaviour.
package net.minecraft;

public class class_1792 implements class_1935 {
    /** Each block's item (a BlockItem puts itself here). */
    static final java.util.Map<class_2248, class_1792> BLOCK_ITEMS = new java.util.HashMap<>();
    private final class_9323 components;
    private java.lang.String translationKey;

    public class_1792(class_1792.class_1793 settings) {
        this.components = new class_9323(new java.util.LinkedHashMap<>(settings.components));
    }

    public class_3414 method_21830() { return class_3417.field_20614; }
    public class_3414 method_21831() { return class_3417.field_20613; }
    public boolean method_31568() { return true; }
    /** The components every stack of this item starts with. */
    public class_9323 method_57347() { return components; }
    /** Food is eaten (the use goes on); anything else passes. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        return stack.method_57826(class_9334.field_50075) ? class_1271.method_22428(stack) : class_1271.method_22430(stack);
    }
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) { return class_1269.field_5811; }
    public class_2561 method_7848() { return class_2561.method_43471(method_7876()); }
    public void method_7851(class_1799 stack, class_1792.class_9635 context, java.util.List<class_2561> tooltip, class_1836 type) {  }
    public class_1839 method_7853(class_1799 stack) { return stack.method_57826(class_9334.field_50075) ? class_1839.field_8950 : class_1839.field_8952; }
    /** getMaxUseTime: a food is eaten in 32 ticks (Minecraft's default eat time; the stand-in FoodComponent keeps no eat time), other items are not used over time. */
    public int method_7881(class_1799 stack, class_1309 user) { return stack.method_57826(class_9334.field_50075) ? 32 : 0; }
    /** isCorrectForDrops: a plain item is the right tool for no block (tool items say otherwise). */
    public boolean method_7856(class_1799 stack, class_2680 state) { return false; }
    public class_1799 method_7854() { return new class_1799(this); }
    /** No item here leaves anything behind in a crafting grid. */
    public class_1792 method_7858() { return null; }
    public class_2561 method_7864(class_1799 stack) { return class_2561.method_43471(method_7866(stack)); }
    public java.lang.String method_7866(class_1799 stack) { return method_7876(); }
    public java.lang.String method_7876() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41178.method_10221(this);
            translationKey = "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        }
        return translationKey;
    }
    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }
    @Override
    public class_1792 method_8389() { return this; }
    @Override
    public java.lang.String toString() { return java.lang.String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        final java.util.Map<class_9331<?>, Object> components = new java.util.LinkedHashMap<>();

        public class_1793() { components.put(class_9334.field_50071, 64); }

        public class_1792.class_1793 method_19265(class_4174 food) { return method_57349(class_9334.field_50075, food); }
        public class_1792.class_1793 method_57348(class_9285 modifiers) { return method_57349(class_9334.field_49636, modifiers); }
        public <T> class_1792.class_1793 method_57349(class_9331<T> type, T value) {
            components.put(type, value);
            return this;
        }
        public class_1792.class_1793 method_7889(int maxCount) { return method_57349(class_9334.field_50071, maxCount); }
    }

    /** What a tooltip is built with (Minecraft: the registries and the map state); nothing here reads it. */
    public interface class_9635 {
    }
}
