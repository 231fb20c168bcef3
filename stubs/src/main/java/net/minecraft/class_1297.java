// Stand-in for Minecraft's Entity (class_1297): only what this mod calls.
package net.minecraft;

public class class_1297 implements class_5568, class_1275, class_2165, class_7265 {
    private final java.util.Set<java.lang.String> commandTags = new java.util.HashSet<>();
    public int field_6008;
    public int field_6012;
    public float field_6017;
    public boolean field_6037;
    /** Where the entity is: world, position, rotation, its id and whether it was removed. */
    private class_1937 world;
    private class_1299<?> type;
    private java.util.UUID uuid = java.util.UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private boolean removed;
    public class_1297() {}
    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }
    /** setWorld: the world the entity is in (the host sets it as a player enters a world). */
    public void method_51502(class_1937 world) { this.world = world; }
    /** setUuid */
    public void method_5826(java.util.UUID uuid) { this.uuid = uuid; }
    public float method_17681() { return 0; }
    public float method_17682() { return 0; }
    public class_4050 method_18376() { return null; }
    public class_4048 method_18377(class_4050 p0) { return null; }
    public class_243 method_18798() { return null; }
    public void method_18799(class_243 p0) {  }
    public void method_18800(double p0, double p1, double p2) {  }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public int method_20802() { return 0; }
    public void method_20803(int p0) {  }
    public boolean method_21751() { return false; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23320() { return 0; }
    public double method_23321() { return z; }
    public double method_23323(double p0) { return 0; }
    public boolean method_24828() { return false; }
    /** discard: the entity leaves its world. */
    public void method_31472() { removed = true; }
    public class_1923 method_31476() { return null; }
    public int method_31477() { return 0; }
    public int method_31479() { return 0; }
    public boolean method_31481() { return removed; }
    public int method_32312() { return 0; }
    public boolean method_32314() { return false; }
    public void method_32317(int p0) {  }
    public class_5630 method_32318(int p0) { return null; }
    public class_243 method_33571() { return null; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_1937 method_37908() { return world; }
    public class_8109 method_48923() { return world.method_48963(); }
    public boolean method_5624() { return false; }
    public void method_5639(float p0) {  }
    public boolean method_5643(class_1282 p0, float p1) { return false; }
    public void method_5646() {  }
    public void method_5648(boolean p0) {  }
    public double method_5649(double p0, double p1, double p2) { return 0; }
    public void method_5665(class_2561 p0) {  }
    public int method_5669() { return 0; }
    public class_2168 method_5671() { return null; }
    public net.minecraft.server.MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }
    public void method_5684(boolean p0) {  }
    public boolean method_5687(int p0) { return false; }
    public void method_5702(class_2183.class_2184 p0, class_243 p1) {  }
    public class_1542 method_5706(class_1935 p0) { return null; }
    public boolean method_5715() { return false; }
    public class_243 method_5720() { return null; }
    public boolean method_5738(java.lang.String tag) { return commandTags.remove(tag); }
    public float method_5739(class_1297 p0) { return 0; }
    public class_239 method_5745(double p0, float p1, boolean p2) { return null; }
    public int method_5748() { return 0; }
    public float method_5751() { return 0; }
    public java.util.Set<java.lang.String> method_5752() { return commandTags; }
    public void method_5762(double p0, double p1, double p2) {  }
    public boolean method_5767() { return false; }
    public void method_5768() {  }
    public class_1542 method_5775(class_1799 p0) { return null; }
    public boolean method_5777(class_6862 p0) { return false; }
    /** Adds a command tag (at most 1024, as Minecraft); false when it was there or there are too many. */
    public boolean method_5780(java.lang.String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }
    public boolean method_5799() { return false; }
    public void method_5803(boolean p0) {  }
    public boolean method_5805() { return !removed; }
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }
    public boolean method_5809() { return false; }
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    public class_243 method_5828(float p0) { return null; }
    public void method_5834(boolean p0) {  }
    public class_243 method_5836(float p0) { return null; }
    public class_2945 method_5841() { return null; }
    public java.lang.String method_5845() { return null; }
    public class_1297 method_5854() { return null; }
    public void method_5855(int p0) {  }
    public double method_5858(class_1297 p0) { return 0; }
    public void method_5859(double p0, double p1, double p2) {  }
    public boolean method_5863() { return false; }
    public class_1299<?> method_5864() { return type; }
    public boolean method_5869() { return false; }
    public class_1542 method_5870(class_1935 p0, int p1) { return null; }
    public void method_5875(boolean p0) {  }
    public void method_5880(boolean p0) {  }
    public class_5819 method_59922() { return null; }
    public boolean method_7325() { return false; }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public int method_5628() { return 0; }
    public java.util.UUID method_5667() { return uuid; }
    public class_238 method_5829() { return null; }
    public boolean method_16914() { return false; }
    public class_2561 method_5477() { return type == null ? class_2561.method_43470("entity") : type.method_5897(); }
    public class_2561 method_5797() { return null; }
    public void method_43496(class_2561 p0) {  }
}
