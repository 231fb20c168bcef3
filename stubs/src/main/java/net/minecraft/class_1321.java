// Stand-in for Minecraft's TameableEntity (class_1321): only what this mod calls.
package net.minecraft;

public class class_1321 extends class_1429 {
    private boolean tamed;
    private java.util.UUID ownerUuid;

    public class_1321(class_1299<? extends class_1321> type, class_1937 world) { super(type, world); }

    /** Tames it to the player. */
    public void method_6170(class_1657 player) {
        method_6173(true, true);
        method_6174(player.method_5667());
    }
    public boolean method_6171(class_1309 entity) { return entity != null && entity.method_5667().equals(ownerUuid); }
    /** Minecraft also refreshes the tamed animal's attributes when asked. */
    public void method_6173(boolean tamed, boolean updateAttributes) { this.tamed = tamed; }
    public void method_6174(java.util.UUID uuid) { this.ownerUuid = uuid; }
    public boolean method_6181() { return tamed; }
    /** The owner's UUID, or null when untamed. */
    public java.util.UUID method_6139() { return ownerUuid; }
    /** The owner while it is in the same world, else null. */
    public class_1309 method_35057() {
        if (ownerUuid == null || !(method_37908() instanceof class_3218 world)) return null;
        return world.method_14190(ownerUuid) instanceof class_1309 owner ? owner : null;
    }
}
