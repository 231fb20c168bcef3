// Stand-in for Jade's IBlockComponentProvider: only what this mod implements.
package snownee.jade.api;

import net.minecraft.class_2960;

import snownee.jade.api.config.IPluginConfig;

public interface IBlockComponentProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);

    class_2960 getUid();
}
