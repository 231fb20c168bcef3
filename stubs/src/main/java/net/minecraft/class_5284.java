// Stand-in for Minecraft's ChunkGeneratorSettings (class_5284): only what this mod calls.
package net.minecraft;

public class class_5284 {
    public class_2680 comp_475;
    public class_2680 comp_476;
    public class_5284() {}
    public class_2680 comp_475() { return null; }
    public class_2680 comp_476() { return null; }
}
