// Stand-in for Minecraft's DispenserBlockEntity (class_2601): only what this mod calls.
package net.minecraft;

public abstract class class_2601 extends class_2621 {
    /** Known by type here: the stand-in has no dispenser block to place one. */
    protected class_2601(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }
}
