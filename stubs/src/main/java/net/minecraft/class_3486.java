// Stand-in for Minecraft's FluidTags (class_3486): only what this mod calls.
package net.minecraft;

public class class_3486 {
    public static final class_6862<class_3611> field_15517 = null;
    public static final class_6862<class_3611> field_15518 = null;
    public class_3486() {}
}
