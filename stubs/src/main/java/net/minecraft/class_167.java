// Stand-in for Minecraft's AdvancementProgress (class_167): the criteria of an advancement a player obtained.
package net.minecraft;

public class class_167 {
    private final java.util.Set<java.lang.String> obtained;
    public class_167(java.util.Set<java.lang.String> obtained) { this.obtained = obtained; }
    /** isDone: the stand-in's advancements carry no requirements list; one obtained criterion completes them (the mod's have one, "code"). */
    public boolean method_740() { return !obtained.isEmpty(); }
}
