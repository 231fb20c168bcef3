// Stand-in for Minecraft's ForgingScreenHandler (class_4861): only what this mod calls.
package net.minecraft;

public abstract class class_4861 extends class_1703 {
    /** The two input slots' inventory. */
    protected final class_1263 field_22480 = new class_1277(2);

    /** Minecraft also adds the input, output and player slots and keeps the context to reach the block. */
    public class_4861(class_3917<?> type, int syncId, class_1661 playerInventory, class_3914 context) { super(type, syncId); }
}
