/*
 * Checks the tier line that the Jade block provider adds to tooltips, using block states looked up
 * in the registry. blockProvider registers the plug-in against a stub registration that ignores
 * entity providers and collects block providers. lines builds a fresh tooltip for one block id and
 * returns the text of its lines.
 */
package com.milavo.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;

import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;

/** The Jade plug-in: the block provider adds the tier line of the mod's crates, ores and crops. */
class MmonJadePluginTest {

    private static IBlockComponentProvider blockProvider() {
        List<IBlockComponentProvider> blocks = new ArrayList<>();
        new MmonJadePlugin().registerClient(new IWailaClientRegistration() {
            @Override
            public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends class_1297> entityClass) {}

            @Override
            public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> blockClass) {
                blocks.add(provider);
            }
        });
        // Returns the first block provider registered; the test relies on the tier provider being
        // that one.
        return blocks.get(0);
    }

    private static List<String> lines(String blockId) {
        // The host is started first so that the registry holds the mod's blocks before the lookup.
        TestHost.host();
        class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(blockId));
        ITooltip tooltip = ITooltip.create();
        // Only a block state supplier is given; the third argument is passed as null.
        blockProvider().appendTooltip(tooltip, () -> block.method_9564(), null);
        return tooltip.getLines().stream().map(class_2561::getString).toList();
    }

    @Test
    void tierLinesForCratesOresAndCropsOnly() {
        assertEquals(List.of("Tier 6 · 27 slots"), lines("mmon-compat:crate_t6"));
        assertEquals(List.of("Tier 1 · metal"), lines("mmon-compat:deepslate_estanho_ore"));
        assertEquals(List.of("Tier 5 · metal"), lines("mmon-compat:nether_electrum_ore"));
        // A mod block without a tier gets no line at all, exactly like vanilla stone.
        assertEquals(List.of(), lines("mmon-compat:pedra_tp_guilda"));
        assertEquals(List.of(), lines("minecraft:stone"));
    }
}
