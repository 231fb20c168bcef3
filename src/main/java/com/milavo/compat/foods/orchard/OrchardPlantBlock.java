package com.milavo.compat.foods.orchard;

import com.milavo.compat.foods.ModOrchard;
import com.milavo.compat.foods.SeasonsCompat;
import com.milavo.compat.weapons.MaterialTier;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1820;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Common base for the orchard plant mechanics.
 *
 * Shared behavior: a shears-tier harvest gate, season-scaled regrowth, bonemeal support, and
 * collapse with a muda drop when the support vanishes. The mechanics differ in their age
 * property, the age a harvest resets to, their shape and their support rule.
 */
public abstract class OrchardPlantBlock extends class_2248 implements class_2256 {

    /** Mechanic key: copa, tronco, arbusto or pendente. */
    public final String mech;
    /**
     * Tier gates harvesting (shears of at least this tier), scales seasonal growth and sets
     * planting XP.
     */
    public final int tier;

    protected OrchardPlantBlock(String mech, int tier, class_4970.class_2251 settings) {
        super(settings);
        this.mech = mech;
        this.tier = tier;
    }

    /** The mech's growth-phase property. */
    protected abstract class_2758 ageProperty();

    protected abstract int maxAge();

    /** Age the plant returns to after a harvest. */
    protected int resetAge() { return 0; }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        // Unripe fruit returns PASS, so the click falls through to other interactions.
        int age = state.method_11654(ageProperty());
        if (age < maxAge()) return class_1269.field_5811; // not ripe yet

        class_1799 held = player.method_6047();
        // This needs shears in the main hand whose material tier is at least the plant's. For
        // example, a T2 fruit refuses T1 shears and accepts T2 or T3.
        if (!(held.method_7909() instanceof class_1820) || MaterialTier.tierOf(held) < tier) {
            if (player instanceof class_3222 sp) {
                sp.method_7353(class_2561.method_43470("§cEsta fruta §eT" + tier
                        + "§c só colhe com uma tesoura §eT" + tier + "+§c."), true);
            }
            return class_1269.field_5814;
        }
        // The client returns SUCCESS without changing anything, while the server harvests and then
        // resets the age. The harvest runs while the ripe state is still in the world. Flag 2
        // syncs clients without neighbour updates.
        if (!world.field_9236 && world instanceof class_3218 sw) {
            ModOrchard.harvest(sw, pos, player, this);
            world.method_8652(pos, state.method_11657(ageProperty(), resetAge()), 2);
        }
        return class_1269.field_5812;
    }

    // --- Growth ---

    @Override
    public void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        int age = state.method_11654(ageProperty());
        if (age >= maxAge()) return; // ripe: hold the crop until harvested
        // Growth chance scaled by the season multiplier.
        float chance = 0.20F * SeasonsCompat.growthMultiplier(world, pos, tier);
        if (random.method_43057() < chance) {
            world.method_8652(pos, state.method_11657(ageProperty(), age + 1), 2);
        }
    }

    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) {
        return state.method_11654(ageProperty()) < maxAge(); // bonemeal works until ripe
    }

    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
        // Every bonemeal use succeeds; ripeness is already gated by the fertilizable check above.
        return true;
    }

    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
        // Each use adds one stage, clamped so the age never passes maxAge.
        int age = Math.min(maxAge(), state.method_11654(ageProperty()) + 1);
        world.method_8652(pos, state.method_11657(ageProperty(), age), 2);
    }

    // --- Breaking the plant gives its muda back ---

    @Override
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state,
                            @Nullable class_2586 blockEntity, class_1799 tool) {
        // The muda drops in addition to the normal drops, and only on the server, so no phantom
        // item appears on the client.
        super.method_9556(world, player, pos, state, blockEntity, tool);
        if (!world.field_9236) {
            method_9577(world, pos, new class_1799(ModOrchard.mudaOf(this)));
        }
    }

    // --- Support loss ---

    /** The state after losing its support: air, plus a muda drop on the server side. */
    protected class_2680 poofDroppingMuda(class_1936 world, class_2338 pos) {
        // The returned state replaces the block, and the drop happens only on a server world.
        if (world instanceof class_1937 w && !w.method_8608()) {
            method_9577(w, pos, new class_1799(ModOrchard.mudaOf(this)));
        }
        return class_2246.field_10124.method_9564();
    }
}
