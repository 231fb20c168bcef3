// Stand-in for Jade's EntityAccessor: the entity being looked at.
package snownee.jade.api;

import net.minecraft.class_1297;

public interface EntityAccessor {
    class_1297 getEntity();
}
