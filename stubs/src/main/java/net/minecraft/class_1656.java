// Stand-in for Minecraft's PlayerAbilities (class_1656): a player's creative mode, flying allowed, flying and may-build flags.
package net.minecraft;

public class class_1656 {
    public boolean field_7477;
    public boolean field_7478;
    public boolean field_7479;
    /** allowModifyWorld: true but in adventure and spectator mode. */
    public boolean field_7476 = true;
}
