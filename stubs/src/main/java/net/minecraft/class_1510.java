// Stand-in for Minecraft's EnderDragonEntity (class_1510): only what this mod calls.
package net.minecraft;

public class class_1510 extends class_1308 {
    public class_1510(class_1299<? extends class_1510> type, class_1937 world) { super(type, world); }
    /** Where its fight is centred (Minecraft flies it around this point; the stand-in keeps it). */
    private class_2338 fightOrigin = class_2338.field_10980;
    public void method_51853(class_2338 origin) { this.fightOrigin = origin; }
}
