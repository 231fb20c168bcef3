// Stand-in for Minecraft's OrderedText (class_5481): only what this mod calls. The ones this stand-in makes (TextRenderer.wrapLines) give their string through toString().
package net.minecraft;

public interface class_5481 {
}
