// Stand-in for Minecraft's HoverEvent (class_2568): an action and its contents, kept.
package net.minecraft;

/**
 * Only the show-text action exists in this stub; Minecraft also has show-item and show-entity
 * actions.
 */
public class class_2568 {
    private final class_2568.class_5247<?> action;
    private final Object contents;
    public <T> class_2568(class_2568.class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }
    @Override public boolean equals(Object o) { return o instanceof class_2568 h && action == h.action && java.util.Objects.equals(contents, h.contents); }
    @Override public int hashCode() { return java.util.Objects.hash(action, contents); }
    @Override public java.lang.String toString() { return "HoverEvent{action=" + action + ", contents=" + (contents instanceof class_2561 t ? t.getString() : contents) + "}"; }
    public static class class_5247<T> {
        public static final class_2568.class_5247<class_2561> field_24342 = new class_5247<>("show_text");
        private final java.lang.String name;
        private class_5247(java.lang.String name) { this.name = name; }
        @Override public java.lang.String toString() { return "<action " + name + ">"; }
    }
}
