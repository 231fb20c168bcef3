// Stand-in for Minecraft's VillagerEntity (class_1646): only what this mod calls.
package net.minecraft;

public class class_1646 extends class_1296 implements class_3851 {
    private final class_1916 offers = new class_1916();
    private class_3850 villagerData = new class_3850(1);
    private class_1657 customer;


    /** The trades on offer (Minecraft's MerchantEntity fills them when first asked). */
    public class_1916 method_8264() { return offers; }
    /** The player trading with the villager now, or null. */
    public class_1657 method_8257() { return customer; }
    public void method_8259(class_1657 customer) { this.customer = customer; }
    @Override
    public class_3850 method_7231() { return villagerData; }
    public void method_7195(class_3850 villagerData) { this.villagerData = villagerData; }
}
