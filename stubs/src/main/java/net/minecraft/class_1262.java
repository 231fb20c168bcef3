// Stand-in for Minecraft's Inventories (class_1262): only what this mod calls.
package net.minecraft;

public class class_1262 {
    /** Writes the non-empty stacks as an "Items" list of compounds, each with its "Slot". */
    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (stack.method_7960()) continue;
            class_2487 entry = new class_2487();
            entry.method_10569("Slot", i);
            if (stack.method_57358(registries) instanceof class_2487 encoded) {
                for (java.lang.String key : encoded.method_10541()) entry.method_10566(key, encoded.method_10580(key));
            }
            list.add(entry);
        }
        if (!list.isEmpty()) nbt.method_10566("Items", list);
        return nbt;
    }

    /** Puts each stack of the "Items" list back in its slot (slots out of range are skipped). */
    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 list = nbt.method_10554("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            int slot = entry.method_10550("Slot") & 255;
            if (slot < stacks.size()) stacks.set(slot, class_1799.method_57360(registries, entry).orElse(class_1799.field_8037));
        }
    }
}
