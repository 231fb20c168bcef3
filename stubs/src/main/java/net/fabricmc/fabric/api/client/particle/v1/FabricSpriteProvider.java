// Stand-in for Fabric API's FabricSpriteProvider: only what this mod calls.
package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.class_4002;

/** The sprites of one particle type. */
public interface FabricSpriteProvider extends class_4002 {
}
