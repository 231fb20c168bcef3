// Stand-in for Minecraft's PlayerEntity (class_1657): keeps the profile, inventory (its equipment), ender chest, abilities, hunger, experience level, item cooldowns and open screen handler; messages sent to it are printed.
package net.minecraft;

public class class_1657 extends class_1309 {
    public final class_1723 field_7498;
    public class_1703 field_7512;
    private final com.mojang.authlib.GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1730 enderChest = new class_1730();
    private final class_1656 abilities = new class_1656();
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    private int experienceLevel;
    /** Ticks since the last attack: the attack cooldown fills as they pass. */
    private int lastAttackedTicks;
    /** Minecraft also takes the spawn position and yaw; the host places the player afterwards. */
    public class_1657(class_1937 world, com.mojang.authlib.GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        method_5826(profile.getId());
        this.field_7498 = new class_1723(inventory, !world.method_8608(), this);
        this.field_7512 = field_7498;
    }
    /** openHandledScreen: a plain player opens none (the server player does). */
    public java.util.OptionalInt method_17355(class_3908 factory) { return java.util.OptionalInt.empty(); }
    /** playSoundToPlayer: the stand-in plays no sound. */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {  }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    /** getAttackCooldownProgress: how far the attack has recharged (0 to 1), from the attack speed. */
    public float method_7261(float baseTime) {
        float progressPerTick = (float) (1.0 / method_45325(class_5134.field_23723) * 20.0);
        return Math.max(0f, Math.min(1f, (lastAttackedTicks + baseTime) / progressPerTick));
    }
    public class_1730 method_7274() { return enderChest; }
    /** addExperienceLevels: never below 0. */
    public void method_7316(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
    /** dropItem: the stack falls from just under the player's eyes, as an item entity in its world. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960() || method_37908().method_8608()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6988();
        item.method_48349(this);
        method_37908().method_8649(item);
        return item;
    }
    public com.mojang.authlib.GameProfile method_7334() { return profile; }
    /** canModifyBlocks: the abilities say so. */
    public boolean method_7294() { return abilities.field_7476; }
    /** isCreative: the abilities say so. */
    public boolean method_7337() { return abilities.field_7477; }
    public class_1702 method_7344() { return hungerManager; }
    /** closeHandledScreen: back to the player's own inventory screen. */
    public void method_7346() { field_7512 = field_7498; }
    /** sendMessage: printed (overlay = the action bar). */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[actionbar " : "[to ") + method_5477().getString() + "] " + message.getString());
    }
    /** The equipment is the inventory: the selected hotbar slot, the offhand (40) and the armor slots (36-39). */
    @Override
    public class_1799 method_6118(class_1304 slot) { return inventory.method_5438(inventorySlot(slot)); }
    @Override
    public void method_5673(class_1304 slot, class_1799 stack) { inventory.method_5447(inventorySlot(slot), stack); }
    private int inventorySlot(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.field_7545;
            case field_6171 -> 40;
            case field_6166 -> 36;
            case field_6172 -> 37;
            case field_6174 -> 38;
            case field_6169 -> 39;
            default -> throw new IllegalArgumentException("no inventory slot for " + slot);
        };
    }
    @Override
    public void method_5773() {
        super.method_5773();
        // tickMovement: the player touches what is within its reach (items are picked up).
        if (method_6032() > 0) for (class_1297 e : method_37908().method_8333(this, method_5829().method_1009(1.0, 0.5, 1.0), e -> !e.method_31481())) e.method_5694(this);
        lastAttackedTicks++;
        itemCooldownManager.method_7903();
    }
    /** hasPermissionLevel: an operator's level on the server. */
    @Override
    public boolean method_5687(int level) {
        net.minecraft.server.MinecraftServer server = method_5682();
        return server != null && server.method_3761(profile) >= level;
    }
    @Override
    public class_2561 method_5477() { return profile == null ? super.method_5477() : class_2561.method_43470(profile.getName()); }
    /** sendAbilitiesUpdate: the abilities are shared with the client side already (one JVM). */
    public void method_7355() {  }
    public class_1796 method_7357() { return itemCooldownManager; }
}
