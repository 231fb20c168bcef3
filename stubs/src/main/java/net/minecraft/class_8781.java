// Stand-in for Minecraft's PlacedAdvancement (class_8781): only what this mod calls.
package net.minecraft;

public class class_8781 {
    private final class_8779 entry;
    private final class_8781 parent;
    public class_8781(class_8779 entry, class_8781 parent) {
        this.entry = entry;
        this.parent = parent;
    }
    /** getAdvancement */
    public class_161 method_53647() { return entry.comp_1920(); }
    /** getAdvancementEntry */
    public class_8779 method_53649() { return entry; }
    /** getParent: null for a root. */
    public class_8781 method_53651() { return parent; }
}
