// Stand-in for Minecraft's TradeOffer (class_1914): only what this mod calls.
package net.minecraft;

/**
 * Holds the limit on uses, experience and price multiplier, but keeps no count of uses or demand
 * bonus as Minecraft's offer does.
 */
public class class_1914 {
    private final class_9306 firstBuyItem;
    private final java.util.Optional<class_9306> secondBuyItem;
    private final class_1799 sellItem;
    private final int maxUses;
    private final int merchantExperience;
    private final float priceMultiplier;
    private int specialPrice;

    public class_1914(class_9306 firstBuyItem, java.util.Optional<class_9306> secondBuyItem, class_1799 sellItem, int maxUses, int merchantExperience, float priceMultiplier) {
        this.firstBuyItem = firstBuyItem;
        this.secondBuyItem = secondBuyItem;
        this.sellItem = sellItem;
        this.maxUses = maxUses;
        this.merchantExperience = merchantExperience;
        this.priceMultiplier = priceMultiplier;
    }

    public void method_19273(int specialPrice) { this.specialPrice = specialPrice; }
    public int method_19277() { return specialPrice; }
    public class_1799 method_8246() { return firstBuyItem.itemStack(); }
    public class_1799 method_8250() { return sellItem; }
}
