// Stand-in for Minecraft's Entity (class_1297): keeps its type, world, id, uuid, position, rotation, velocity, command tags, custom name, fire/frozen/air ticks and flags; no physics.
package net.minecraft;

public class class_1297 implements class_5568, class_1275, class_2165, class_7265 {
    private final java.util.Set<java.lang.String> commandTags = new java.util.HashSet<>();
    public int field_6008;
    public int field_6012;
    public float field_6017;
    public boolean field_6037;
    /** Ids are handed out in order, as Minecraft's entity counter does. */
    private static final java.util.concurrent.atomic.AtomicInteger CURRENT_ID = new java.util.concurrent.atomic.AtomicInteger();
    /** Where the entity is: world, position, rotation, velocity, its id and whether it was removed. */
    private class_1937 world;
    private class_1299<?> type;
    private final int id = CURRENT_ID.incrementAndGet();
    private java.util.UUID uuid = java.util.UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean removed;
    /** What is set on the entity (Minecraft's renderer, sound and physics read some flags; the stand-in keeps them). */
    private class_2561 customName;
    private boolean customNameVisible, invisible, silent, glowing, noGravity, sneaking;
    /** Set by setInvulnerable; LivingEntity's damage reads it. */
    boolean invulnerable;
    private int fireTicks, frozenTicks, air = 300;
    private final class_5819 random = class_5819.method_43047();
    private final class_2945 dataTracker = new class_2945.class_9222(this).method_56916();
    public class_1297() {}
    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }
    /** tick: the world ticks each entity once per server tick; it ages and its fire burns down. */
    public void method_5773() {
        field_6012++;
        if (fireTicks > 0) fireTicks--;
    }
    /** onPlayerCollision: a player touches the entity; most entities do nothing. */
    public void method_5694(class_1657 player) {  }
    /** setWorld: the world the entity is in (the host sets it as a player enters a world). */
    public void method_51502(class_1937 world) { this.world = world; }
    /** setUuid */
    public void method_5826(java.util.UUID uuid) { this.uuid = uuid; }
    public float method_17681() { return method_18377(method_18376()).comp_2185(); }
    public float method_17682() { return method_18377(method_18376()).comp_2186(); }
    /** getPose: the stand-in's entities stand. */
    public class_4050 method_18376() { return class_4050.field_18076; }
    /** getDimensions: the type's size (a player's when the entity has no type). */
    public class_4048 method_18377(class_4050 pose) { return (type == null ? class_1299.field_6097 : type).method_18386(); }
    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public int method_20802() { return fireTicks; }
    public void method_20803(int fireTicks) { this.fireTicks = fireTicks; }
    /** isSneaky: sneaking. */
    public boolean method_21751() { return method_5715(); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23320() { return y + method_5751(); }
    public double method_23321() { return z; }
    public double method_23323(double heightScale) { return y + method_17682() * heightScale; }
    /** isOnGround: no physics: on the ground when the block under its feet is not air. */
    public boolean method_24828() { return world != null && !world.method_8320(class_2338.method_49637(x, y - 0.01, z)).method_26215(); }
    /** discard: the entity leaves its world. */
    public void method_31472() { removed = true; }
    public class_1923 method_31476() { return new class_1923(method_24515()); }
    public int method_31477() { return class_3532.method_15357(x); }
    public int method_31479() { return class_3532.method_15357(z); }
    public boolean method_31481() { return removed; }
    public int method_32312() { return frozenTicks; }
    /** isFrozen: frozen ticks reached 140 (Minecraft's getMinFreezeDamageTicks). */
    public boolean method_32314() { return frozenTicks >= 140; }
    public void method_32317(int frozenTicks) { this.frozenTicks = frozenTicks; }
    /** getStackReference: a plain entity has no slots (Minecraft's EMPTY reference). */
    public class_5630 method_32318(int slot) { return class_5630.field_27860; }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_1937 method_37908() { return world; }
    public class_8109 method_48923() { return world.method_48963(); }
    /** isSprinting (nothing makes the stand-in's entities sprint). */
    public boolean method_5624() { return false; }
    /** setOnFireFor: burns for at least that many seconds. */
    public void method_5639(float seconds) { fireTicks = Math.max(fireTicks, (int) Math.floor(seconds * 20.0f)); }
    /** damage: an entity without health is not hurt. */
    public boolean method_5643(class_1282 source, float amount) { return false; }
    public void method_5646() { fireTicks = 0; }
    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public void method_5665(class_2561 name) { this.customName = name; }
    public int method_5669() { return air; }
    /** getCommandSource: this entity at permission level 0; what it is told goes to the entity. */
    public class_2168 method_5671() { return new class_2168(this, 0, method_5682(), this); }
    public net.minecraft.server.MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    /** hasPermissionLevel: an entity other than a player has level 0. */
    public boolean method_5687(int level) { return level <= 0; }
    /** lookAt: turns to face the target from its feet or eyes. */
    public void method_5702(class_2183.class_2184 anchor, class_243 target) {
        class_243 from = anchor == class_2183.class_2184.field_9851 ? method_33571() : method_19538(); // EYES, else FEET
        double dx = target.field_1352 - from.field_1352, dy = target.field_1351 - from.field_1351, dz = target.field_1350 - from.field_1350;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        yaw = (float) Math.IEEEremainder(Math.toDegrees(Math.atan2(dz, dx)) - 90.0, 360.0);
    }
    public class_1542 method_5706(class_1935 item) { return method_5870(item, 0); }
    /** isSneaking: what setSneaking set (the host's "sneak" line). */
    public boolean method_5715() { return sneaking; }
    /** setSneaking */
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    public class_243 method_5720() { return method_5828(1.0f); }
    public boolean method_5738(java.lang.String tag) { return commandTags.remove(tag); }
    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }
    /** raycast: the first block the entity looks at within the distance (the stand-in's blocks are whole cubes). */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 from = method_5836(tickDelta);
        class_243 to = from.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        return world.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
    }
    public int method_5748() { return 300; }
    public float method_5751() { return method_18377(method_18376()).comp_2187(); }
    public java.util.Set<java.lang.String> method_5752() { return commandTags; }
    public void method_5762(double x, double y, double z) { velocity = velocity.method_1031(x, y, z); }
    public boolean method_5767() { return invisible; }
    /** kill: the entity is removed. */
    public void method_5768() { method_31472(); }
    /** dropStack: an item entity with the stack at the entity's feet, spawned in its world (none for an empty stack). */
    public class_1542 method_5775(class_1799 stack) { return dropAt(stack, 0.0); }
    private class_1542 dropAt(class_1799 stack, double yOffset) {
        if (stack.method_7960() || world == null || world.method_8608()) return null;
        class_1542 item = new class_1542(world, x, y + yOffset, z, stack);
        world.method_8649(item);
        return item;
    }
    /** isSubmergedIn: the fluid at its eyes is in the tag. */
    public boolean method_5777(class_6862<class_3611> fluidTag) { return world != null && world.method_8316(class_2338.method_49637(x, method_23320(), z)).method_15767(fluidTag); }
    /** Adds a command tag (at most 1024, as Minecraft); false when it was there or there are too many. */
    public boolean method_5780(java.lang.String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }
    /** isTouchingWater: water where it stands. */
    public boolean method_5799() { return world != null && world.method_8316(method_24515()).method_15767(class_3486.field_15517); }
    public void method_5803(boolean silent) { this.silent = silent; }
    public boolean method_5805() { return !removed; }
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }
    public boolean method_5809() { return fireTicks > 0; }
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    /** getRotationVec: the unit vector it looks along. */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public void method_5834(boolean glowing) { this.glowing = glowing; }
    public class_243 method_5836(float tickDelta) { return method_33571(); }
    public class_2945 method_5841() { return dataTracker; }
    public java.lang.String method_5845() { return uuid.toString(); }
    /** getVehicle: nothing makes the stand-in's entities ride. */
    public class_1297 method_5854() { return null; }
    public void method_5855(int air) { this.air = air; }
    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }
    public void method_5859(double x, double y, double z) { method_5808(x, y, z, yaw, pitch); }
    /** canHit: a plain entity cannot be hit. */
    public boolean method_5863() { return false; }
    public class_1299<?> method_5864() { return type; }
    public boolean method_5869() { return method_5777(class_3486.field_15517); }
    public class_1542 method_5870(class_1935 item, int yOffset) { return dropAt(new class_1799(item), yOffset); }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public void method_5880(boolean visible) { this.customNameVisible = visible; }
    public class_5819 method_59922() { return random; }
    public boolean method_7325() { return false; }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public int method_5628() { return id; }
    public java.util.UUID method_5667() { return uuid; }
    /** getBoundingBox: its size standing at its position. */
    public class_238 method_5829() { return method_18377(method_18376()).method_30231(x, y, z); }
    public boolean method_16914() { return customName != null; }
    public class_2561 method_5477() { return customName != null ? customName : type == null ? class_2561.method_43470("entity") : type.method_5897(); }
    public class_2561 method_5797() { return customName; }
    /** sendMessage (as a command output): printed with the entity's name. */
    public void method_43496(class_2561 message) { System.out.println("[to " + method_5477().getString() + "] " + message.getString()); }
}
