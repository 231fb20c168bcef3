// Stand-in for Minecraft's ServerBossBar (class_3213): only what this mod calls.
package net.minecraft;

public class class_3213 extends class_1259 {
    private final java.util.Set<class_3222> players = new java.util.LinkedHashSet<>();

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) { super(name, color, style); }

    /**
     * Only records the player; Minecraft also sends it the bar when the bar is visible.
     */
    public void method_14088(class_3222 player) { players.add(player); }
    public void method_14089(class_3222 player) { players.remove(player); }
    public java.util.Collection<class_3222> method_14092() { return java.util.Collections.unmodifiableCollection(players); }
    public void method_14094() { players.clear(); }
}
