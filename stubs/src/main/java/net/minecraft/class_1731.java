// Stand-in for Minecraft's CraftingResultInventory (class_1731): only what this mod calls.
package net.minecraft;

public class class_1731 implements class_1263 {
    private class_1799 result = class_1799.field_8037;


    @Override
    public void method_5431() {  }
    @Override
    public class_1799 method_5438(int slot) { return result; }
    @Override
    public int method_5439() { return 1; }
    @Override
    public boolean method_5442() { return result.method_7960(); }
    @Override
    public boolean method_5443(class_1657 player) { return true; }
    @Override
    public void method_5447(int slot, class_1799 stack) { this.result = stack; }
}
