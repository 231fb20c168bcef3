// Stand-in for Minecraft's class_5568 (class_5568): only what this mod calls.
package net.minecraft;

public interface class_5568 {
    default class_2338 method_24515() { return null; }
    default int method_5628() { return 0; }
    default java.util.UUID method_5667() { return null; }
    default class_238 method_5829() { return null; }
}
