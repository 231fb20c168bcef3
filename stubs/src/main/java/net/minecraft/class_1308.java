// Stand-in for Minecraft's MobEntity (class_1308): only what this mod calls.
package net.minecraft;

public class class_1308 extends class_1309 implements class_3745, class_5354, class_8152 {
    public class_1308() {}
    public class_1408 method_5942() { return null; }
    public class_1315 method_5943(class_5425 p0, class_1266 p1, class_3730 p2, class_1315 p3) { return null; }
    public void method_5971() {  }
    public void method_5977(boolean p0) {  }
    public int method_5978() { return 0; }
    public void method_5980(class_1309 p0) {  }
    public class_1333 method_5988() { return null; }
    public void method_7217(boolean p0) {  }
    public void method_29513(java.util.UUID p0) {  }
    public class_1309 method_5968() { return null; }
    public class_1309 method_6065() { return null; }
}
