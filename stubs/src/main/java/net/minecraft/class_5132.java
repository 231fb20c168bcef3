// Stand-in for Minecraft's DefaultAttributeContainer (class_5132): only what this mod calls.
package net.minecraft;

public class class_5132 {
    public class_5132() {}
    public double method_26864(class_6880 p0) { return 0; }
    public boolean method_27310(class_6880 p0) { return false; }
    public static class class_5133 {
        public class_5133() {}
        public class_5132.class_5133 method_26867(class_6880 p0) { return null; }
    }
}
