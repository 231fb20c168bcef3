// Stand-in for Fabric API's ModificationPhase: only what this mod calls.
package net.fabricmc.fabric.api.biome.v1;

/** Biome modifications run phase by phase, in this order. */
public enum ModificationPhase {
    ADDITIONS,
    REMOVALS
}
