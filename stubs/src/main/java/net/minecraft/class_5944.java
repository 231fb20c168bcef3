// Stand-in for Minecraft's ShaderProgram (class_5944): only what this mod calls. A named program; nothing is compiled.
package net.minecraft;

public class class_5944 {
    private final String name;

    public class_5944(String name) { this.name = name; }

    @Override
    public String toString() { return this.name; }
}
