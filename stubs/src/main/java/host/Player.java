// Start program for the stand-in host: the player "Player" on the server: joining, commands, and what a player does with blocks, items, entities and chat.
package host;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2248;
import net.minecraft.class_2183;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3248;
import net.minecraft.class_3965;
import net.minecraft.class_476;
import net.minecraft.class_746;
import net.minecraft.class_7471;
import net.minecraft.class_7923;
import net.minecraft.class_9062;

/** A player, as the server sees it: the host's "Player" (an operator, with the one client), or another one without a client here. */
final class Player {
    static final UUID ID = UUID.fromString("00000000-0000-4000-8000-000000000001");
    static final String NAME = "Player";

    private final HostServer server;
    /** The client playing this player; null for a player whose client is elsewhere. */
    private final HostClient client;
    final String name;
    class_3222 sp;

    Player(HostServer server, HostClient client) {
        this(server, client, NAME);
    }

    Player(HostServer server, HostClient client, String name) {
        this.server = server;
        this.client = client;
        this.name = name;
    }

    /**
     * Login (the login queries), then the player enters the overworld (at the spawn, or 3 blocks
     * east of the given player), the client enters play, and JOIN fires. A player other than the
     * host's has the UUID an offline-mode server gives its name.
     */
    void join(class_3222 near) {
        class_3248 login = new class_3248();
        PayloadBridge.startLogin(server, login);
        if (login.disconnectReason() != null) throw new IllegalStateException("the server turned the player away at login");

        class_3218 world = server.method_30002();
        UUID id = client != null ? ID : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (client != null) server.op(ID);
        sp = new class_3222(server, world, new GameProfile(id, name));
        if (near == null) atSpawn(sp);
        else sp.method_5808(near.method_23317() + 3, near.method_23318(), near.method_23321(), 0f, 0f);
        class_3244 handler = new class_3244(sp);
        server.method_3760().method_14571().add(sp);
        world.method_8649(sp);
        TeamManagerImpl.get().playerLoggedIn(sp);
        if (client != null) client.joined(world, sp, this::command);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() {}, server);
        Network.deliver();
        System.out.println("[host] " + name + " joined (" + id + ")");
    }

    private static void atSpawn(class_3222 player) {
        player.method_5808(HostServer.SPAWN.method_10263() + 0.5, HostServer.SPAWN.method_10264(), HostServer.SPAWN.method_10260() + 0.5, 0f, 0f);
    }

    /**
     * The player dies (unless dead already: the damage fires ALLOW_DEATH and AFTER_DEATH) and
     * respawns as Minecraft's PlayerManager.respawnPlayer does: a new player for the same profile
     * takes the old one's connection, keeps what copyFrom copies and its tags, stands at the world
     * spawn and replaces the old one in the world and the player list; then AFTER_RESPAWN fires.
     */
    void respawn() {
        class_3222 old = sp;
        if (!old.method_29504()) old.method_5768();
        if (!old.method_29504()) {
            System.out.println("[host] " + name + " did not die");
            return;
        }
        server.method_3760().method_14571().remove(old);
        old.method_31472();
        class_3218 world = server.method_30002();
        class_3222 fresh = new class_3222(server, world, old.method_7334());
        fresh.field_13987 = old.field_13987;
        fresh.field_13987.field_14140 = fresh;
        fresh.method_14203(old, false);
        for (String tag : old.method_5752()) fresh.method_5780(tag);
        atSpawn(fresh);
        world.method_8649(fresh);
        server.method_3760().method_14571().add(fresh);
        sp = fresh;
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, false);
        System.out.println("[host] " + name + " died and respawned at " + HostServer.SPAWN.method_23854());
    }

    /**
     * What the server's inventory sync does each tick: the client's player holds copies of the
     * server player's stacks and selected slot (the mod's screens read the client's inventory).
     */
    void syncInventory() {
        class_746 cp = client == null ? null : client.mc.field_1724;
        if (cp == null || sp == null) return;
        class_1661 from = sp.method_31548(), to = cp.method_31548();
        for (int i = 0; i < from.method_5439(); i++) to.method_5447(i, from.method_5438(i).method_7972());
        to.field_7545 = from.field_7545;
        syncMenu(cp);
    }

    /**
     * The container menu packets: the client's container screen gone (closed by the player) closes
     * the server's menu; a menu the server closed closes the screen; a menu the server opened opens
     * a container screen over the client's copy of the menu (as HandledScreens does for the generic
     * types), whose slots then get the server's stacks and cursor.
     */
    private void syncMenu(class_746 cp) {
        class_476 shown = client.container;
        if (shown != null) {
            boolean same = sp.field_7512 != sp.field_7498 && sp.field_7512.field_7763 == shown.method_17577().field_7763;
            if (client.mc.field_1755 != shown) {
                if (same) sp.method_7346();
            } else if (!same) {
                client.mc.method_1507(null);
            }
            if (client.mc.field_1755 != shown) {
                client.container = null;
                cp.field_7512 = cp.field_7498;
            }
        }
        class_1703 open = sp.field_7512;
        if (open == sp.field_7498) return;
        if (client.container == null) {
            class_1707 copy = (class_1707) open.method_17358().method_17240(open.field_7763, cp.method_31548());
            client.container = new class_476(copy, cp.method_31548(), sp.openedTitle);
            cp.field_7512 = copy;
            client.mc.method_1507(client.container);
        }
        class_1703 copy = client.container.method_17577();
        for (int i = 0; i < Math.min(open.field_7761.size(), copy.field_7761.size()); i++) {
            copy.method_7611(i).method_53512(open.method_7611(i).method_7677().method_7972());
        }
        copy.method_34254(open.method_34255().method_7972());
    }

    /**
     * A left (or right) click on slot n of the open container screen (a player without a client
     * here clicks the menu its own client shows): the server's menu takes the click.
     */
    void clickSlot(int n, boolean right) {
        class_476 shown = client == null ? null : client.container;
        if (client != null && (shown == null || client.mc.field_1755 != shown) || client == null && sp.field_7512 == sp.field_7498) {
            throw new Main.BadInput("no container screen is open");
        }
        class_1703 menu = shown == null ? sp.field_7512 : shown.method_17577();
        int syncId = menu.field_7763, slots = menu.field_7761.size();
        if (n < 0 || n >= slots) throw new Main.BadInput("no slot " + n + "; the menu has slots 0-" + (slots - 1));
        Network.later(() -> {
            if (sp.field_7512.field_7763 == syncId) sp.field_7512.method_7593(n, right ? 1 : 0, class_1713.field_7790, sp);
        });
        System.out.println("[host] " + (right ? "right" : "left") + " click on slot " + n);
    }

    /** The player leaves: DISCONNECT fires, then the player leaves the player list and the world. */
    void leave() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(sp.field_13987, server);
        server.method_3760().method_14571().remove(sp);
        sp.method_31472();
        System.out.println("[host] " + name + " left");
    }

    /** A command line (without the '/') run as the player; feedback and errors are printed by its source. */
    void command(String line) {
        server.method_3734().method_44252(sp.method_5671(), line);
    }

    /** Left click then breaking: AttackBlockCallback, PlayerBlockBreakEvents.BEFORE, the block goes, afterBreak, AFTER. */
    void breakBlock(int[] p) {
        class_3218 world = sp.method_51469();
        class_2338 pos = new class_2338(p[0], p[1], p[2]);
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            System.out.println("[host] nothing to break at " + pos.method_23854());
            return;
        }
        class_1269 attack = AttackBlockCallback.EVENT.invoker().interact(sp, world, class_1268.field_5808, pos, class_2350.field_11036);
        if (attack != class_1269.field_5811) {
            System.out.println("[host] AttackBlockCallback: " + attack);
            return;
        }
        class_2586 blockEntity = world.method_8321(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, sp, pos, state, blockEntity)) {
            System.out.println("[host] breaking " + blockId(state) + " was cancelled");
            return;
        }
        class_1799 tool = sp.method_6047().method_7972();
        world.method_8651(pos, false, sp);
        state.method_26204().method_9556(world, sp, pos, state, blockEntity, tool);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, sp, pos, state, blockEntity);
        System.out.println("[host] broke " + blockId(state) + " at " + pos.method_23854());
    }

    /** The block's item in the main hand, UseBlockCallback on the block below; if nobody handles it the block is placed; then the hand holds what it held before. */
    void place(int[] p, String id) {
        class_2248 block = lookup(class_7923.field_41175, id, "block");
        class_3218 world = sp.method_51469();
        class_2338 pos = new class_2338(p[0], p[1], p[2]);
        class_1799 stack = new class_1799(block.method_8389()), held = sp.method_6047();
        hand(stack);
        try {
            class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos.method_10074(), false);
            class_1269 result = UseBlockCallback.EVENT.invoker().interact(sp, world, class_1268.field_5808, hit);
            if (result != class_1269.field_5811) {
                System.out.println("[host] UseBlockCallback: " + result);
                return;
            }
            class_2680 state = block.method_9564();
            world.method_8501(pos, state);
            block.method_9567(world, pos, state, sp, stack);
            System.out.println("[host] placed " + id + " at " + pos.method_23854());
        } finally {
            hand(held); // the block came from the hand for this placing only: what was held stays
        }
    }

    /** Puts count of the item in the main hand. */
    void hold(String id, int count) {
        class_1792 item = lookup(class_7923.field_41178, id, "item");
        hand(new class_1799(item, count));
        System.out.println("[host] holding " + count + " " + id);
    }

    /** Puts a stack of count of the item in the first free inventory slot. */
    void give(String id, int count) {
        class_1792 item = lookup(class_7923.field_41178, id, "item");
        int slot = sp.method_31548().method_7376();
        if (slot < 0) throw new Main.BadInput("the inventory is full");
        sp.method_31548().method_5447(slot, new class_1799(item, count));
        System.out.println("[host] gave " + count + " " + id + " (slot " + slot + ")");
    }

    /** Selects hotbar slot n (0-8). */
    void select(int n) {
        if (n < 0 || n > 8) throw new Main.BadInput("hotbar slots are 0-8");
        sp.method_31548().field_7545 = n;
        System.out.println("[host] selected slot " + n + ": " + sp.method_6047().method_7964().getString());
    }

    /** Prints the inventory's stacks: slot (the selected one starred), item id, count and name. */
    void printInventory() {
        class_1661 inv = sp.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (!inv.method_5438(i).method_7960()) System.out.println("[inv] " + i + (i == inv.field_7545 ? "*" : "") + " " + HostClient.stack(inv.method_5438(i)));
        }
    }

    /** Turns the player (on the server and the client) to face the point from its eyes. */
    void look(double x, double y, double z) {
        class_243 target = new class_243(x, y, z);
        sp.method_5702(class_2183.class_2184.field_9851, target);
        if (client != null && client.mc.field_1724 != null) client.mc.field_1724.method_5808(sp.method_23317(), sp.method_23318(), sp.method_23321(), sp.method_36454(), sp.method_36455());
        System.out.println("[host] " + name + " looks at " + x + " " + y + " " + z + " (yaw " + sp.method_36454() + ", pitch " + sp.method_36455() + ")");
    }

    /** Walks to the point: the client's player moves there and the server takes the move, as the movement packets do (the mod hooks no movement event). */
    void move(double x, double y, double z) {
        sp.method_5814(x, y, z);
        if (client != null && client.mc.field_1724 != null) client.mc.field_1724.method_5814(x, y, z);
        System.out.println("[host] " + name + " moved to " + x + " " + y + " " + z);
    }

    /** The block's random tick n times, as the world's random ticks run it. */
    void randomTick(int[] p, int n) {
        class_3218 world = sp.method_51469();
        class_2338 pos = new class_2338(p[0], p[1], p[2]);
        for (int i = 0; i < n; i++) world.method_8320(pos).method_26199(world, pos, world.method_8409());
        System.out.println("[host] " + n + " random ticks at " + pos.method_23854() + ": " + world.method_8320(pos));
    }

    private void hand(class_1799 stack) {
        sp.method_5673(class_1304.field_6173, stack);
    }

    /** Right click in the air: UseItemCallback, then the item's use. */
    void useItem() {
        class_3218 world = sp.method_51469();
        class_1271<class_1799> result = UseItemCallback.EVENT.invoker().interact(sp, world, class_1268.field_5808);
        if (result.method_5467() == class_1269.field_5811) {
            result = sp.method_6047().method_7909().method_7836(world, sp, class_1268.field_5808);
        }
        System.out.println("[host] use " + sp.method_6047().method_7964().getString() + ": " + result.method_5467());
    }

    /**
     * Right click on a block: UseBlockCallback, the block's use with the item, the block's use, the item's use on the block.
     * As in Minecraft, a sneaking player holding something skips the block's uses (the item's use on the block still runs).
     */
    void useBlock(int[] p) {
        class_3218 world = sp.method_51469();
        class_2338 pos = new class_2338(p[0], p[1], p[2]);
        class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(sp, world, class_1268.field_5808, hit);
        class_2680 state = world.method_8320(pos);
        class_1799 stack = sp.method_6047();
        boolean skipBlock = sp.method_5715() && !(stack.method_7960() && sp.method_6079().method_7960());
        if (result == class_1269.field_5811) {
            class_9062 withItem = skipBlock ? class_9062.field_47731 : state.method_55780(stack, world, sp, class_1268.field_5808, hit);
            if (withItem == class_9062.field_47731) {
                if (!skipBlock) result = state.method_55781(world, sp, hit);
                if (result == class_1269.field_5811 && !stack.method_7960()) {
                    result = stack.method_7909().method_7884(new class_1838(sp, class_1268.field_5808, hit));
                }
            } else {
                result = class_1269.field_5812;
            }
        }
        System.out.println("[host] use " + blockId(state) + " at " + pos.method_23854() + ": " + result);
    }

    /**
     * Right click on an entity: one of the type spawns two blocks from the player (or, given a
     * block position, the one of the type standing in that block is used), then UseEntityCallback.
     */
    void useEntity(String typeId, int[] at) {
        class_3218 world = sp.method_51469();
        class_1297 entity = at == null ? spawnNear(typeId) : standingIn(typeId, at);
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(sp, world, class_1268.field_5808, entity, null);
        // PlayerEntity.interact: the entity's own interaction (the stand-in's entities have none),
        // then the held item's use on a living entity.
        class_1799 stack = sp.method_6047();
        if (result == class_1269.field_5811 && entity instanceof class_1309 living && !stack.method_7960()) {
            result = stack.method_7909().method_7847(stack, sp, living, class_1268.field_5808);
        }
        System.out.println("[host] use " + typeId + ": " + result);
    }

    private class_1297 standingIn(String typeId, int[] p) {
        class_1299<?> type = lookup(class_7923.field_41177, typeId, "entity type");
        class_2338 pos = new class_2338(p[0], p[1], p[2]);
        return sp.method_51469().method_8333(null, new net.minecraft.class_238(pos), e -> e.method_5864() == type).stream()
                .findFirst().orElseThrow(() -> new Main.BadInput("no " + typeId + " at " + pos.method_23854()));
    }

    private class_1297 spawnNear(String typeId) {
        class_1299<?> type = lookup(class_7923.field_41177, typeId, "entity type");
        class_3218 world = sp.method_51469();
        class_1297 entity = type.method_5883(world);
        entity.method_5808(sp.method_23317() + 2, sp.method_23318(), sp.method_23321(), 0f, 0f);
        world.method_8649(entity);
        return entity;
    }

    /**
     * Spawns one entity of the type two blocks from the player (or, given a block position, takes
     * the one standing in that block) and hits it: once (attack), or until it dies (kill). The entity's damage fires the
     * damage and death events.
     */
    void attack(String typeId, int[] at, boolean kill) {
        class_3218 world = sp.method_51469();
        class_1297 entity = at == null ? spawnNear(typeId) : standingIn(typeId, at);
        class_1282 source = world.method_48963().method_48802(sp);
        float amount = kill && entity instanceof class_1309 living ? living.method_6032() + 1000f : 1f;
        boolean hurt = entity.method_5643(source, amount);
        System.out.println("[host] " + (kill ? "killed " : "attacked ") + typeId + ": "
                + (hurt ? "hurt" : "not hurt") + (entity.method_5805() ? ", alive" : ", dead"));
    }

    /** Holds or lets go of the sneak key: the player sneaks on the server and on the client. */
    void sneak(boolean on) {
        sp.method_5660(on);
        if (client != null && client.mc.field_1724 != null) client.mc.field_1724.method_5660(on);
        System.out.println("[host] " + name + (on ? " sneaks" : " stops sneaking"));
    }

    /** A chat message: ALLOW_CHAT_MESSAGE, then everybody gets it. */
    void chat(String text) {
        if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(new class_7471(text), sp, null)) {
            System.out.println("[host] the chat message was not allowed");
            return;
        }
        server.method_3760().method_43514(class_2561.method_43470("<" + name + "> " + text), false);
    }

    private static <T> T lookup(net.minecraft.class_2378<T> registry, String id, String what) {
        class_2960 key = class_2960.method_60654(id);
        if (!registry.method_10250(key)) throw new Main.BadInput("no " + what + " " + id);
        return registry.method_10223(key);
    }

    private static String blockId(class_2680 state) {
        return String.valueOf(class_7923.field_41175.method_10221(state.method_26204()));
    }
}
