package com.milavo.compat.foods;

/**
 * Tier and variant accessors mixed onto entities.
 */
public interface MmonTiered {

    /** Mob tier. */
    int mmon$getTier();

    /**
     * Setter paired with mmon$getTier, which returns the stored tier.
     */
    void mmon$setTier(int tier);

    /** Variant id. */
    String mmon$getVariant();

    void mmon$setVariant(String variant);
}
