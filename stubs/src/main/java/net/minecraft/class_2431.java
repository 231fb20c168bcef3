// Stand-in for Minecraft's ExperienceDroppingBlock (class_2431): only what this mod calls.
package net.minecraft;

public class class_2431 extends class_2248 {
    /** Minecraft drops experience when mined; the stand-in has no experience orbs. */
    public class_2431(class_6017 experienceDropped, class_4970.class_2251 settings) { super(settings); }
}
