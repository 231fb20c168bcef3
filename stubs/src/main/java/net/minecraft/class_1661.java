// Stand-in for Minecraft's PlayerInventory (class_1661): only what this mod calls.
package net.minecraft;

public class class_1661 implements class_1263 {
    public int field_7545;
    public class_1657 field_7546;
    public class_2371<class_1799> field_7547;
    public class_1661() {}
    public int method_7376() { return 0; }
    public boolean method_7394(class_1799 p0) { return false; }
    public int method_7395(class_1799 p0) { return 0; }
    public void method_7398(class_1799 p0) {  }
    public void method_5431() {  }
    public void method_5432(class_1657 p0) {  }
    public void method_5435(class_1657 p0) {  }
    public boolean method_5437(int p0, class_1799 p1) { return false; }
    public class_1799 method_5438(int p0) { return null; }
    public int method_5439() { return 0; }
    public boolean method_5442() { return false; }
    public boolean method_5443(class_1657 p0) { return false; }
    public void method_5447(int p0, class_1799 p1) {  }
}
