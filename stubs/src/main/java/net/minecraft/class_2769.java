// Stand-in for Minecraft's Property (class_2769): only what this mod calls.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    private final java.lang.String name;

    protected class_2769(java.lang.String name) { this.name = name; }

    public java.lang.String method_11899() { return name; }

    /** Every value the property can take, in order (the first is the default). */
    public abstract java.util.List<T> method_11898();

    /** Equal when of the same kind, with the same name and values (as Minecraft). */
    @Override
    public boolean equals(Object o) {
        return o instanceof class_2769<?> p && p.getClass() == getClass() && p.name.equals(name) && p.method_11898().equals(method_11898());
    }

    @Override
    public int hashCode() { return 31 * name.hashCode() + method_11898().hashCode(); }

    @Override
    public java.lang.String toString() { return "Property{name=" + name + ", values=" + method_11898() + "}"; }
}
