// Stand-in for Minecraft's EntityAttributeInstance (class_1324): only what this mod calls.
package net.minecraft;

public class class_1324 {
    public class_1324() {}
    public void method_26835(class_1322 p0) {  }
    public void method_26837(class_1322 p0) {  }
    public void method_6192(double p0) {  }
    public double method_6194() { return 0; }
    public class_1322 method_6199(class_2960 p0) { return null; }
    public boolean method_6200(class_2960 p0) { return false; }
    public void method_6203() {  }
}
