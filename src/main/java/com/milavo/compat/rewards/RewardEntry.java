/*
 * Holds one reward definition (its id, aptitude, required level, name, description and list of
 * RewardGrant) and copies it to and from a class_2540 buffer. writeToBuf writes the entry's fields
 * and then hands each grant to RewardGrant.writeToBuf. readFromBuf reads the same fields in the
 * same order and rebuilds the grants through RewardGrant.readFromBuf. The two sides share no
 * framing beyond this fixed field order, so a change to one must be mirrored in the other.
 */
package com.milavo.compat.rewards;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;

/**
 * Represents a single reward entry with grants
 */
public class RewardEntry {
    private final String id;
    private final String aptitude;
    private final int requiredLevel;
    private final String name;
    private final String description;
    private final List<RewardGrant> grants;

    /**
     * The grants list is stored as given, not copied, so getGrants returns that same list and a
     * change made through either reference is seen by both.
     */
    public RewardEntry(String id, String aptitude, int requiredLevel, String name, String description, List<RewardGrant> grants) {
        this.id = id;
        this.aptitude = aptitude;
        this.requiredLevel = requiredLevel;
        this.name = name;
        this.description = description;
        this.grants = grants;
    }

    public String getId() {
        return id;
    }

    public String getAptitude() {
        return aptitude;
    }

    public int getRequiredLevel() {
        return requiredLevel;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<RewardGrant> getGrants() {
        return grants;
    }

    /**
     * The fields go in the order id, aptitude, requiredLevel, name, description. The grant count
     * is written before the grants so that readFromBuf knows how many RewardGrant records follow.
     */
    public void writeToBuf(class_2540 buf) {
        buf.method_10814(id);
        buf.method_10814(aptitude);
        buf.method_53002(requiredLevel);
        buf.method_10814(name);
        buf.method_10814(description);
        buf.method_53002(grants.size());
        for (RewardGrant grant : grants) {
            grant.writeToBuf(buf);
        }
    }

    public static RewardEntry readFromBuf(class_2540 buf) {
        String id = buf.method_19772();
        String aptitude = buf.method_19772();
        int requiredLevel = buf.readInt();
        String name = buf.method_19772();
        String description = buf.method_19772();
        // A count of zero or below leaves the loop unrun and yields an empty grant list.
        int grantCount = buf.readInt();
        List<RewardGrant> grants = new ArrayList<>();
        for (int i = 0; i < grantCount; i++) {
            grants.add(RewardGrant.readFromBuf(buf));
        }
        return new RewardEntry(id, aptitude, requiredLevel, name, description, grants);
    }

    /**
     * Represents a single grant within a reward entry
     */
    public static class RewardGrant {
        private final RewardType type;
        private final String item;
        private final int count;
        private final String nbt;
        private final long currencyAmount;
        private final String command;

        public RewardGrant(RewardType type, String item, int count, String nbt, long currencyAmount, String command) {
            this.type = type;
            this.item = item;
            this.count = count;
            this.nbt = nbt;
            this.currencyAmount = currencyAmount;
            this.command = command;
        }

        public RewardType getType() {
            return type;
        }

        public String getItem() {
            return item;
        }

        public int getCount() {
            return count;
        }

        public String getNbt() {
            return nbt;
        }

        public long getCurrencyAmount() {
            return currencyAmount;
        }

        public String getCommand() {
            return command;
        }

        /**
         * Null strings are written as empty strings, and readFromBuf turns empty back into null.
         * So a grant whose item was "" comes back with item null after a round trip, the same as
         * one whose item was null.
         */
        public void writeToBuf(class_2540 buf) {
            buf.method_10817(type);
            buf.method_10814(item != null ? item : "");
            buf.method_53002(count);
            buf.method_10814(nbt != null ? nbt : "");
            buf.method_52974(currencyAmount);
            buf.method_10814(command != null ? command : "");
        }

        public static RewardGrant readFromBuf(class_2540 buf) {
            // Reads in exactly the order writeToBuf wrote: type, item, count, nbt, currencyAmount,
            // command.
            RewardType type = buf.method_10818(RewardType.class);
            String item = buf.method_19772();
            int count = buf.readInt();
            String nbt = buf.method_19772();
            long currencyAmount = buf.readLong();
            String command = buf.method_19772();
            return new RewardGrant(type, item.isEmpty() ? null : item, count, nbt.isEmpty() ? null : nbt, currencyAmount, command.isEmpty() ? null : command);
        }
    }
}
