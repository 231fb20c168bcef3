// Start program for the stand-in host: the client (MinecraftClient, its world and player), its keys, ticks and the open screen.
package host;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.client.keybinding.KeyBindingRegistryImpl;
import net.minecraft.class_1041;
import net.minecraft.class_1297;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_490;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IWailaClientRegistration;

/** The game client: one window of 427x240 GUI pixels (a 854x480 window at GUI scale 2). */
final class HostClient {
    final class_310 mc;
    /** Jade's registration: keeps the tooltip providers the plug-in registers. */
    final JadeRegistration jade = new JadeRegistration();
    /** The last mouse position on a screen (the window's centre until a click moves it). */
    private int mouseX = 213, mouseY = 120;
    /** Where the mouse rests for "screen" (nowhere until "hover"). */
    private int hoverX = -1, hoverY = -1;
    /** The screen opened for the container menu the server has open, or null. */
    class_476 container;

    HostClient() {
        // Resources come from the class path (the mod's assets), as from its jar.
        mc = new class_310(new class_1041(427, 240), id -> {
            String path = "/assets/" + id.method_12836() + "/" + id.method_12832();
            return HostClient.class.getResource(path) == null ? Optional.empty()
                    : Optional.of(new class_3298(() -> open(path)));
        });
    }

    private static InputStream open(String path) throws java.io.IOException {
        InputStream in = HostClient.class.getResourceAsStream(path);
        if (in == null) throw new java.io.FileNotFoundException(path);
        return in;
    }

    /** After the client entrypoints ran. */
    void started() {
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        System.out.println("[host] client started: " + KeyBindingRegistryImpl.getKeyBindings().size() + " key bindings, "
                + jade.blocks.size() + " Jade block and " + jade.entities.size() + " entity providers");
    }

    /**
     * Connected and in play: the client's world (with the server world's registries and biome)
     * and player (where the server put it) exist; chat commands go to the server as this player.
     */
    void joined(class_3218 overworld, class_3222 player, Consumer<String> commandToServer) {
        class_634 handler = new class_634(player.method_7334(), command -> Network.later(() -> commandToServer.accept(command)));
        mc.field_1687 = new class_638(class_1937.field_25179, overworld.method_30349(), overworld.method_23753(HostServer.SPAWN));
        mc.field_1687.method_8433().method_20702(overworld.method_8433().method_8126()); // the recipes the server sends on join
        mc.field_1724 = new class_746(mc, mc.field_1687, handler);
        mc.field_1724.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0f, 0f);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() {}, mc);
    }

    /** One client tick: tasks from other threads, the open screen, the player, the inventory key, then END_CLIENT_TICK. */
    void tick() {
        mc.runTasks();
        if (mc.field_1755 != null) mc.field_1755.method_25393();
        if (mc.field_1724 != null) mc.field_1724.field_6012++;
        // Minecraft's own key with no screen up: the inventory key opens the inventory.
        while (mc.field_1755 == null && mc.field_1724 != null && mc.field_1690.field_1822.method_1436()) {
            mc.method_1507(new class_490(mc.field_1724));
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    /**
     * Presses a key by the binding's translation key ("key.mmon.jobs"), its last part ("jobs") or
     * a key name ("j", "key.keyboard.j"). With a screen open the screen gets the key, as in
     * Minecraft; otherwise the key's binding counts a press and the client ticks once.
     */
    void pressKey(String name) {
        class_3675.class_306 key = keyFor(name);
        if (mc.field_1755 != null) {
            mc.field_1755.method_25404(key.method_1444(), 0, 0);
        } else {
            class_304.method_1416(key, true);
            class_304.method_1420(key);
            tick();
            class_304.method_1416(key, false);
        }
        Network.deliver();
        System.out.println("[host] screen: " + (mc.field_1755 == null ? "none" : title(mc.field_1755)));
    }

    private static class_3675.class_306 keyFor(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (class_304 kb : KeyBindingRegistryImpl.getKeyBindings()) {
            String id = kb.method_1431();
            if (id.equals(name) || id.endsWith("." + lower)) return kb.method_1415() ? assign(kb) : class_3675.method_15981(kb.method_1428());
        }
        try {
            return class_3675.method_15981(lower.startsWith("key.") ? lower : "key.keyboard." + lower);
        } catch (IllegalArgumentException e) {
            throw new Main.BadInput("no key binding or key named " + name);
        }
    }

    /** What the player does in Controls for a binding with no key: assigns it the first of F13-F25 that no binding has. */
    private static class_3675.class_306 assign(class_304 kb) {
        for (int f = 13; f <= 25; f++) {
            String key = "key.keyboard.f" + f;
            if (KeyBindingRegistryImpl.getKeyBindings().stream().noneMatch(b -> b.method_1428().equals(key))) {
                kb.method_1422(class_3675.method_15981(key));
                class_304.method_1426();
                System.out.println("[host] " + kb.method_1431() + " assigned to " + key);
                return class_3675.method_15981(key);
            }
        }
        throw new Main.BadInput("no free key for " + kb.method_1431());
    }

    /** Prints the open screen: its title, the text it draws and its buttons, numbered from 1. */
    void printScreen() {
        class_437 screen = mc.field_1755;
        if (screen == null) {
            System.out.println("[screen] none open");
            return;
        }
        class_332 context = render(screen, hoverX, hoverY);
        System.out.println("[screen] " + title(screen) + " (" + screen.getClass().getSimpleName() + ")");
        for (int i = 0; i < context.drawnText.size(); i++) {
            int[] at = context.drawnAt.get(i);
            System.out.println("[screen]   " + context.drawnText.get(i) + "  @" + at[0] + "," + at[1]);
        }
        List<class_339> buttons = screen.fabric_getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            class_339 b = buttons.get(i);
            System.out.println("[screen]   [" + (i + 1) + "] " + b.method_25369().getString()
                    + (b.field_22763 ? "" : " (inactive)") + " at " + b.method_46426() + "," + b.method_46427());
        }
        if (screen instanceof class_476 c) {
            class_1703 handler = c.method_17577();
            for (class_1735 slot : handler.field_7761) {
                if (slot.method_7681()) System.out.println("[screen]   slot " + slot.field_7874 + ": " + stack(slot.method_7677()));
            }
            if (!handler.method_34255().method_7960()) System.out.println("[screen]   cursor: " + stack(handler.method_34255()));
        }
    }

    /** A stack as the host prints it: item id, count and name. */
    static String stack(class_1799 s) {
        return class_7923.field_41178.method_10221(s.method_7909()) + " x" + s.method_7947() + " \"" + s.method_7964().getString() + "\"";
    }

    /** Prints what the HUD draws over the world (the mod's HudRenderCallbacks, then the toasts), with where. */
    void printHud() {
        class_332 context = new class_332(mc);
        HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 0f);
        mc.method_1566().method_1996(context); // the toasts, drawn over the HUD as the game renderer does
        System.out.println("[hud] " + context.drawnText.size() + " texts");
        for (int i = 0; i < context.drawnText.size(); i++) {
            int[] at = context.drawnAt.get(i);
            System.out.println("[hud]   " + context.drawnText.get(i) + "  @" + at[0] + "," + at[1]);
        }
    }

    /** Draws the screen once (the mouse nowhere), then what Fabric's after-render listeners draw over it; returns what was drawn. */
    private class_332 render(class_437 screen) {
        return render(screen, -1, -1);
    }

    private class_332 render(class_437 screen, int x, int y) {
        class_332 context = new class_332(mc);
        screen.method_25394(context, x, y, 0f);
        ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, x, y, 0f);
        return context;
    }

    /** Moves the mouse there without clicking: "screen" then draws the screen with the mouse there (hover effects, tooltips). */
    void hover(int x, int y) {
        requireScreen();
        mouseX = hoverX = x;
        mouseY = hoverY = y;
        System.out.println("[host] mouse at " + x + "," + y);
    }

    /** Clicks the middle of the first text drawn on the screen that equals (or else contains) the given one, ignoring case. */
    void clickText(String text) {
        class_332 context = render(requireScreen());
        int found = -1;
        for (int i = 0; i < context.drawnText.size() && found < 0; i++) {
            if (context.drawnText.get(i).equalsIgnoreCase(text)) found = i;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (int i = 0; i < context.drawnText.size() && found < 0; i++) {
            if (context.drawnText.get(i).toLowerCase(Locale.ROOT).contains(lower)) found = i;
        }
        if (found < 0) throw new Main.BadInput("no text \"" + text + "\" on the screen");
        int[] at = context.drawnAt.get(found);
        clickAt(at[0] + mc.field_1772.method_1727(context.drawnText.get(found)) / 2, at[1] + 4);
    }

    /** Clicks button n (from 1, as {@link #printScreen} numbers them) at its centre. */
    void clickButton(int n) {
        class_437 screen = requireScreen();
        int count = screen.fabric_getButtons().size();
        if (n < 1 || n > count) throw new Main.BadInput("no button " + n + "; the screen has " + count);
        class_339 b = screen.fabric_getButtons().get(n - 1);
        clickAt(b.method_46426() + b.method_25368() / 2, b.method_46427() + b.method_25364() / 2);
    }

    /** A left click (press and release) at GUI coordinates on the open screen. */
    void clickAt(int x, int y) {
        class_437 screen = requireScreen();
        mouseX = x;
        mouseY = y;
        boolean handled = screen.method_25402(x, y, 0);
        screen.method_25406(x, y, 0);
        Network.deliver();
        System.out.println("[host] click at " + x + "," + y + (handled ? "" : " (nothing there)") + "; screen: "
                + (mc.field_1755 == null ? "none" : title(mc.field_1755)));
    }

    /** n notches of the mouse wheel toward the bottom (negative: the top) at the last mouse position, after a frame is drawn. */
    void scroll(int n) {
        class_437 screen = requireScreen();
        render(screen);
        boolean handled = false;
        for (int i = 0; i < Math.abs(n); i++) handled |= screen.method_25401(mouseX, mouseY, 0, n > 0 ? -1 : 1);
        Network.deliver();
        System.out.println("[host] scroll " + n + " at " + mouseX + "," + mouseY + (handled ? "" : " (nothing scrolled)"));
    }

    /** Presses the left button at x1 y1, moves to x2 y2 holding it and releases it there, after a frame is drawn. */
    void drag(int x1, int y1, int x2, int y2) {
        class_437 screen = requireScreen();
        render(screen);
        screen.method_25402(x1, y1, 0);
        screen.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
        screen.method_25406(x2, y2, 0);
        mouseX = x2;
        mouseY = y2;
        Network.deliver();
        System.out.println("[host] drag " + x1 + "," + y1 + " to " + x2 + "," + y2 + "; screen: "
                + (mc.field_1755 == null ? "none" : title(mc.field_1755)));
    }

    /** Types the text on the keyboard: each character goes to the open screen (its focused widget takes it). */
    void type(String text) {
        class_437 screen = requireScreen();
        text.chars().forEach(c -> screen.method_25400((char) c, 0));
        Network.deliver();
    }

    /** Escape: the screen closes itself (Screen.close). */
    void closeScreen() {
        requireScreen().method_25419();
    }

    private class_437 requireScreen() {
        if (mc.field_1755 == null) throw new Main.BadInput("no screen is open");
        return mc.field_1755;
    }

    private static String title(class_437 screen) {
        return screen.method_25440() == null ? "" : screen.method_25440().getString();
    }

    /** Jade's client registration: keeps each provider with the class it is for. */
    static final class JadeRegistration implements IWailaClientRegistration {
        final List<Object[]> entities = new ArrayList<>();
        final List<Object[]> blocks = new ArrayList<>();

        @Override
        public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends class_1297> entityClass) {
            entities.add(new Object[] {provider, entityClass});
        }

        @Override
        public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> blockClass) {
            blocks.add(new Object[] {provider, blockClass});
        }
    }
}
