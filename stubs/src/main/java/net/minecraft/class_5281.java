// Stand-in for Minecraft's StructureWorldAccess (class_5281): only what this mod calls.
package net.minecraft;

public interface class_5281 extends class_5425 {
}
