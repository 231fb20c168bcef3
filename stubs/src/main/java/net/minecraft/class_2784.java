// Stand-in for Minecraft's class_2784 (class_2784): only what this mod calls.
package net.minecraft;

public class class_2784 {
    public double method_11964() { return 0; }
    public double method_11965() { return 0; }
    public void method_11969(double p0) {  }
    public double method_11980() { return 0; }
}
