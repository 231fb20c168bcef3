// Stand-in for Minecraft's PlayerEntity (class_1657): only what this mod calls.
package net.minecraft;

public class class_1657 extends class_1309 {
    public class_1723 field_7498;
    public class_1703 field_7512;
    private com.mojang.authlib.GameProfile profile;
    public class_1657() {}
    public class_1657(class_1937 world, com.mojang.authlib.GameProfile profile) {
        super(null, world);
        this.profile = profile;
        method_5826(profile.getId());
    }
    public java.util.OptionalInt method_17355(class_3908 p0) { return null; }
    public void method_17356(class_3414 p0, class_3419 p1, float p2, float p3) {  }
    public class_1661 method_31548() { return null; }
    public class_1656 method_31549() { return null; }
    public float method_7261(float p0) { return 0; }
    public class_1730 method_7274() { return null; }
    public void method_7316(int p0) {  }
    public class_1542 method_7328(class_1799 p0, boolean p1) { return null; }
    public com.mojang.authlib.GameProfile method_7334() { return profile; }
    public boolean method_7337() { return false; }
    public class_1702 method_7344() { return null; }
    public void method_7346() {  }
    /** sendMessage: printed (overlay = the action bar). */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[to ") + (overlay ? "" : method_5477().getString() + "] ") + message.getString());
    }
    @Override
    public class_2561 method_5477() { return profile == null ? super.method_5477() : class_2561.method_43470(profile.getName()); }
    public void method_7355() {  }
    public class_1796 method_7357() { return null; }
}
