// Stand-in for Fabric API's WorldRenderContext: only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/** What a world render listener draws with; the host implements it when it fires the event. */
public interface WorldRenderContext {
    class_4587 matrixStack();

    class_4184 camera();

    class_4597 consumers();
}
