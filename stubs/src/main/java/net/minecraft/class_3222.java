// Stand-in for Minecraft's ServerPlayerEntity (class_3222): the player on the server: its server, connection, advancements, the screens it opens, its moves between worlds and what a respawned player keeps.
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    public net.minecraft.server.MinecraftServer field_13995;
    /** Minecraft also takes the client's options. */
    public class_3222(net.minecraft.server.MinecraftServer server, class_3218 world, com.mojang.authlib.GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }
    /** Minecraft keeps one tracker per profile in the player manager: a respawned player gets the same one (copyFrom). */
    private class_2985 advancementTracker = new class_2985();
    private int screenHandlerSyncId;
    /** The title Minecraft's open-screen packet carries with the sync id and type (the host's client screen shows it). */
    public class_2561 openedTitle;
    public class_2985 method_14236() { return advancementTracker; }
    /** isDisconnected: no longer in the server's player list. */
    public boolean method_14239() { return !field_13995.method_3760().method_14571().contains(this); }
    /** teleport: into the world (leaving the one it is in) at the position and rotation. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        class_1937 from = method_37908();
        if (from != world) {
            if (from != null) from.entityList().remove(this);
            method_51502(world);
            world.method_8649(this);
        }
        method_5808(x, y, z, yaw, pitch);
    }
    /** openHandledScreen: the factory makes the screen handler, which becomes the open one; the opening is printed. */
    @Override
    public java.util.OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return java.util.OptionalInt.empty();
        if (field_7512 != field_7498) method_7346();
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) return java.util.OptionalInt.empty();
        field_7512 = handler;
        openedTitle = factory.method_5476();
        System.out.println("[screen S2C] " + method_5477().getString() + " opens " + factory.method_5476().getString()
                + " (" + handler.getClass().getSimpleName() + ", sync id " + screenHandlerSyncId + ")");
        return java.util.OptionalInt.of(screenHandlerSyncId);
    }
    /** closeHandledScreen: the open menu's onClosed runs, then the player's own inventory is open again. */
    @Override
    public void method_7346() {
        field_7512.method_7595(this);
        super.method_7346();
    }
    /**
     * copyFrom: what a player made anew (after a death, alive false) keeps from the old one: its
     * advancements, ender chest and game mode; its inventory only when alive or with the
     * keepInventory rule. After a death it has full health. (Fabric's COPY_FROM would fire here; the mod registers none.)
     */
    public void method_14203(class_3222 oldPlayer, boolean alive) {
        advancementTracker = oldPlayer.advancementTracker;
        method_31549().field_7477 = method_31549().field_7478 = oldPlayer.method_31549().field_7477;
        method_31549().field_7476 = oldPlayer.method_31549().field_7476;
        copy(oldPlayer.method_7274(), method_7274());
        if (alive || method_51469().method_8450().method_8355(class_1928.field_19389)) {
            copy(oldPlayer.method_31548(), method_31548());
            method_31548().field_7545 = oldPlayer.method_31548().field_7545;
        }
        method_6033(alive ? oldPlayer.method_6032() : method_6063());
    }
    private static void copy(class_1263 from, class_1263 to) {
        for (int i = 0; i < from.method_5439(); i++) to.method_5447(i, from.method_5438(i));
    }
    public class_3218 method_51469() { return (class_3218) method_37908(); }
    /** getCommandSource: the player's permission level is the server's for this profile. */
    @Override
    public class_2168 method_5671() { return new class_2168(this, field_13995.method_3761(method_7334()), field_13995, this); }
    /** sendMessage (as a command output): in the chat. */
    @Override
    public void method_43496(class_2561 message) { method_7353(message, false); }
}
