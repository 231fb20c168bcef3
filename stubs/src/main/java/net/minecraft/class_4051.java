// Stand-in for Minecraft's TargetPredicate (class_4051): only what this mod calls.
package net.minecraft;

public class class_4051 {
}
