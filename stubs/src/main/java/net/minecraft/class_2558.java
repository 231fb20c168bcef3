// Stand-in for Minecraft's ClickEvent (class_2558): an action and its value, kept.
package net.minecraft;

/**
 * This stub has only the run-command action, unlike Minecraft's fuller action enum.
 */
public class class_2558 {
    private final class_2558.class_2559 action;
    private final java.lang.String value;
    public class_2558(class_2558.class_2559 action, java.lang.String value) {
        this.action = action;
        this.value = value;
    }
    @Override public boolean equals(Object o) { return o instanceof class_2558 c && action == c.action && java.util.Objects.equals(value, c.value); }
    @Override public int hashCode() { return java.util.Objects.hash(action, value); }
    @Override public java.lang.String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }
    public enum class_2559 {
        field_11750; // RUN_COMMAND
    }
}
