package com.milavo.compat.rewards;

/**
 * Defines the types of rewards that can be granted
 */
public enum RewardType {
    /** Grant an item to the player */
    ITEM,
    /** Grant currency to the player */
    CURRENCY,
    /** Execute a server command */
    COMMAND,
    /** Grant XP to all jobs */
    JOB_XP_ALL,
    /** Grant extra points in the talent tree */
    TREE_POINTS,
    /** Grant extra chunk claims */
    EXTRA_CHUNKS,
    /** Grant extra home slots */
    EXTRA_HOME,
    /** Grant extra job slots */
    EXTRA_JOB,
    /** Set a flag */
    FLAG,
    /** Grant a floating point */
    FLOATING_POINT,
    /** Increase shop limits */
    EXTRA_SHOP;

    /**
     * Matching ignores case, so "ITEM" and "Item" both give ITEM. Any other name throws
     * IllegalArgumentException, and a null value throws on toLowerCase. A new constant needs its
     * own case here.
     */
    public static RewardType fromString(String value) {
        return switch (value.toLowerCase()) {
            case "item" -> ITEM;
            case "currency" -> CURRENCY;
            case "command" -> COMMAND;
            case "job_xp_all" -> JOB_XP_ALL;
            case "tree_points" -> TREE_POINTS;
            case "extra_chunks" -> EXTRA_CHUNKS;
            case "extra_home" -> EXTRA_HOME;
            case "extra_job" -> EXTRA_JOB;
            case "flag" -> FLAG;
            case "floating_point" -> FLOATING_POINT;
            case "extra_shop" -> EXTRA_SHOP;
            default -> throw new IllegalArgumentException("Unknown reward type: " + value);
        };
    }
}
