// Stand-in for Minecraft's DamageSource (class_1282): only what this mod calls.
package net.minecraft;

public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;

    /** source: what dealt the damage (an arrow...); attacker: who is to blame (the shooter). */
    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    public boolean method_48789(class_6862<class_8110> tag) { return type.method_40220(tag); }
    public class_8110 method_48792() { return type.comp_349(); }
    public boolean method_49708(class_5321<class_8110> key) { return type.method_40230().map(key::equals).orElse(false); }
    public class_1297 method_5526() { return source; }
    public class_1297 method_5529() { return attacker; }

    @Override
    public java.lang.String toString() { return "DamageSource (" + type.comp_349().comp_1242() + ")"; }
}
