// Stand-in for Jade's IWailaClientRegistration: only what this mod calls.
package snownee.jade.api;

import net.minecraft.class_1297;
import net.minecraft.class_2248;

public interface IWailaClientRegistration {
    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends class_1297> entityClass);

    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> blockClass);
}
