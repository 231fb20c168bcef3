// Stand-in for Minecraft's ModelPredicateProviderRegistry (class_5272): only what this mod calls.
package net.minecraft;

public class class_5272 {
    public class_5272() {}
}
