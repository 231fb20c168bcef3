// Stand-in for Minecraft's LootableInventory (class_8934): only what this mod calls.
package net.minecraft;

public interface class_8934 extends class_1263 {
    class_1937 method_10997();
    class_2338 method_11016();
    void method_11285(class_5321<class_52> lootTable);
    class_5321<class_52> method_54869();

    /** Takes the "LootTable" id from the tag; true when there was one. */
    default boolean method_54871(class_2487 nbt) {
        if (!nbt.method_10545("LootTable")) return false;
        method_11285(class_5321.method_29179(class_7924.field_50079, class_2960.method_60654(nbt.method_10558("LootTable"))));
        return true;
    }
    /** Writes the "LootTable" id; true when there is one (then the items are not written). */
    default boolean method_54872(class_2487 nbt) {
        class_5321<class_52> lootTable = method_54869();
        if (lootTable == null) return false;
        nbt.method_10582("LootTable", lootTable.method_29177().toString());
        return true;
    }
}
