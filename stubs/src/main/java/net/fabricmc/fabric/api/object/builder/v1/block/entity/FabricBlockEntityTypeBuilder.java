// Stand-in for Fabric API's FabricBlockEntityTypeBuilder: only what this mod calls.
package net.fabricmc.fabric.api.object.builder.v1.block.entity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;

/** Builds a block entity type from a constructor and the blocks that carry it. */
public final class FabricBlockEntityTypeBuilder<T extends class_2586> {
    private final Factory<? extends T> factory;
    private final Set<class_2248> blocks;

    private FabricBlockEntityTypeBuilder(Factory<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public static <T extends class_2586> FabricBlockEntityTypeBuilder<T> create(Factory<? extends T> factory, class_2248... blocks) {
        return new FabricBlockEntityTypeBuilder<>(factory, new LinkedHashSet<>(List.of(blocks)));
    }

    public class_2591<T> build() {
        return new class_2591<>(factory::create, blocks, null);
    }

    @FunctionalInterface
    public interface Factory<T extends class_2586> {
        T create(class_2338 blockPos, class_2680 blockState);
    }
}
