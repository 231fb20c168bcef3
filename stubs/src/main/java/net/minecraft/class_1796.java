// Stand-in for Minecraft's ItemCooldownManager (class_1796): a player's item cooldowns, each until a tick of the manager's own count.
package net.minecraft;

public class class_1796 {
    private final java.util.Map<class_1792, java.lang.Integer> endTicks = new java.util.HashMap<>();
    private int tick;
    public boolean method_7904(class_1792 item) { return endTicks.getOrDefault(item, 0) > tick; }
    /** set: the item cools down for that many ticks. */
    public void method_7906(class_1792 item, int duration) { endTicks.put(item, tick + duration); }
    /** update: one tick passes (the player ticks it); cooldowns that ended go. */
    public void method_7903() {
        tick++;
        endTicks.values().removeIf(end -> end <= tick);
    }
}
