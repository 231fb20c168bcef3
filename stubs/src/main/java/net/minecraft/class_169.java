// Stand-in for Minecraft's LootContextParameter (class_169): only what this mod calls.
package net.minecraft;

public class class_169<T> {
    private final class_2960 id;

    public class_169(class_2960 id) { this.id = id; }

    @Override
    public java.lang.String toString() { return "<parameter " + id + ">"; }
}
