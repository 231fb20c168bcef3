// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener: only what this mod calls.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_4013;

/** A reload listener with an id that reloads synchronously (method_14491). */
public interface SimpleSynchronousResourceReloadListener extends class_4013 {
    class_2960 getFabricId();
}
