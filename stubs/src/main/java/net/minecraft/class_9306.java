// Stand-in for Minecraft's TradedItem (class_9306): only what this mod calls.
package net.minecraft;

public record class_9306(class_1935 item, int count) {
    /** The stack this trade item stands for. */
    public class_1799 itemStack() { return new class_1799(item, count); }
}
