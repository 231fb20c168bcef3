// Stand-in for Minecraft's ChunkGeneratorSettings (class_5284): only what this mod calls.
package net.minecraft;

/** comp_475 = defaultBlock, comp_476 = defaultFluid (Minecraft's record has more components: noise, router, surface rule...). */
public record class_5284(class_2680 comp_475, class_2680 comp_476) {
}
