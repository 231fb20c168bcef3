// Start program for the stand-in host: plays Fabric Loader, a dedicated server and one connected client in this JVM, and reads the player's actions from standard input.
package host;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ht.treechop.TreeChop;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import snownee.jade.api.IWailaPlugin;

/**
 * Starts the mod as Fabric would: its {@code main} entrypoints on a dedicated server, its
 * {@code client} and {@code jade} entrypoints on a client that then joins that server as the
 * player "Player". Each line of input is one thing the player does (see {@link #handle}).
 */
public final class Main {
    private static Main started;

    final HostServer server;
    final HostClient client;
    final Player player;
    /** The players who joined with "join", by name. */
    private final java.util.Map<String, Player> others = new java.util.LinkedHashMap<>();
    private boolean running = true;

    private Main(HostServer server, HostClient client) {
        this.server = server;
        this.client = client;
        this.player = new Player(server, client);
    }

    /** For tests: the running server and the player "Player" on it. */
    public net.minecraft.server.MinecraftServer server() { return server; }

    public net.minecraft.class_3222 player() { return player.sp; }

    /** Whether TreeChop (the stand-in in ht/treechop) starts as an installed mod (start option --treechop). */
    private static boolean treeChop;

    public static void main(String[] args) throws IOException {
        treeChop = List.of(args).contains("--treechop");
        Main host = start(Path.of("run"), Path.of("config"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; host.running && (line = in.readLine()) != null; ) {
            host.handle(line);
        }
        if (host.running) host.handle("quit");
    }

    /**
     * Starts the server and the client once per JVM (the mod's registries and events are static):
     * a second call returns the host already started.
     *
     * @param runDir   the run folder (game dir; its {@code config} folder is the config dir)
     * @param defaults the shipped default config files, copied into the config dir when it is empty
     */
    public static synchronized Main start(Path runDir, Path defaults) {
        if (started != null) return started;
        Path configDir = runDir.resolve("config");
        copyDefaultsIfEmpty(defaults, configDir);

        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        loader.setGameDir(runDir);
        loader.setConfigDir(configDir);
        loader.setEnvironmentType(EnvType.SERVER);
        // The stand-in provides these mods' APIs.
        for (String id : new String[] {"ftbteams", "ftbchunks", "ftblibrary", "jade", "ftbessentials", "luckperms"}) loader.addMod(id, "stand-in");
        for (ModInitializer m : new ModInitializer[] {new dev.ftb.mods.ftbessentials.FTBEssentials(), new net.luckperms.LuckPerms()}) m.onInitialize();
        new dev.ftb.mods.ftbchunks.FTBChunks();
        Network.install();

        if (treeChop) { // an installed mod: Fabric runs its main entrypoint too
            loader.addMod("treechop", "stand-in");
            new TreeChop().onInitialize();
        }
        JsonObject entrypoints = readModJson().getAsJsonObject("entrypoints");
        // The dedicated server and the client share this JVM, and so the mod's static state: "main"
        // runs once, as on the dedicated server (EnvType.SERVER, so MMONCompat sets up configs,
        // commands, receivers and join syncs). Running it again for the client would register
        // everything twice.
        for (Object o : create(entrypoints, "main")) ((ModInitializer) o).onInitialize();

        HostServer server = new HostServer();
        loader.setGameInstance(server);
        server.start();

        // The environment type stays SERVER (the mod's client code never reads it). A client
        // entrypoint that fails is reported and the start goes on (the server side still works;
        // the client has what the entrypoint set up before it failed).
        HostClient client = new HostClient();
        for (Object o : create(entrypoints, "client")) {
            clientSide(o, () -> ((ClientModInitializer) o).onInitializeClient());
        }
        for (Object o : create(entrypoints, "jade")) {
            clientSide(o, () -> ((IWailaPlugin) o).registerClient(client.jade));
        }
        client.started();

        started = new Main(server, client);
        started.player.join(null);
        return started;
    }

    private static void clientSide(Object entrypoint, Runnable call) {
        try {
            call.run();
        } catch (RuntimeException | AssertionError | LinkageError e) {
            System.out.println("[host] client entrypoint " + entrypoint.getClass().getName() + " failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    /** For tests: starts (once) and runs the lines; returns what was printed meanwhile, line by line. */
    public static synchronized List<String> run(Path runDir, Path defaults, List<String> lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new TeeStream(out, copy), true, StandardCharsets.UTF_8));
        try {
            Main host = start(runDir, defaults);
            for (String line : lines) host.handle(line);
        } finally {
            System.setOut(out);
        }
        return copy.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /**
     * One input line: a player's line (see {@link #act}) as "Player", or:
     * tick [n] | join name | as name line | leave name | key name | screen | hud | click n | click text | mouse x y |
     * scroll n | drag x1 y1 x2 y2 | type text | close | quit
     */
    public void handle(String line) {
        String text = line.strip();
        if (text.isEmpty() || text.startsWith("#")) return;
        System.out.println("> " + text);
        if (!running) {
            System.out.println("[host] the server has stopped");
            return;
        }
        try {
            if (!act(player, text)) {
                String[] w = text.split("\\s+");
                String rest = text.substring(w[0].length()).strip();
                switch (w[0]) {
                    case "tick" -> tick(w.length > 1 ? num(w[1]) : 1);
                    case "join" -> join(word(w, 1));
                    case "as" -> {
                        if (!act(other(word(w, 1)), rest.substring(w[1].length()).strip())) {
                            throw new BadInput("as <name> takes a command or break, place, hold, give, select, inv, use, attack, kill,"
                                    + " look, move, randomtick, chat, sneak, unsneak, respawn, slot");
                        }
                    }
                    case "leave" -> others.remove(other(word(w, 1)).name).leave();
                    case "scroll" -> client.scroll(num(word(w, 1)));
                    case "drag" -> client.drag(num(word(w, 1)), num(word(w, 2)), num(word(w, 3)), num(word(w, 4)));
                    case "key" -> client.pressKey(word(w, 1));
                    case "screen" -> client.printScreen();
                    case "hud" -> client.printHud();
                    case "click" -> {
                        if (rest.matches("\\d+")) client.clickButton(num(rest));
                        else client.clickText(rest);
                    }
                    case "mouse" -> client.clickAt(num(word(w, 1)), num(word(w, 2)));
                    case "hover" -> client.hover(num(word(w, 1)), num(word(w, 2)));
                    case "type" -> client.type(rest);
                    case "close" -> client.closeScreen();
                    case "structure" -> Structures.place(server.method_30002(), word(w, 1), pos(w, 2), pos(w, 5));
                    case "quit" -> {
                        for (Player p : others.values()) p.leave();
                        player.leave();
                        server.stop();
                        running = false;
                    }
                    default -> throw new BadInput("unknown action " + w[0] + "; one of: /command, tick, break, place, hold, give, select, inv,"
                            + " use, attack, kill, look, move, randomtick, chat, sneak, unsneak, respawn, join, as, leave, key, screen, hud, click, hover,"
                            + " mouse, scroll, drag, slot, type, close, structure, quit");
                }
            }
        } catch (BadInput e) {
            System.out.println("[host] " + e.getMessage());
        } catch (RuntimeException | AssertionError | LinkageError e) {
            System.out.println("[host] failed: " + e);
            e.printStackTrace(System.out);
        }
        Network.deliver();
        player.syncInventory();
    }

    /**
     * What a player does in the world, as that player; false for any other line. "/..." runs a command; otherwise:
     * break x y z | place x y z block | hold item [count] | give item [count] | select n | inv | use item |
     * use block x y z | use entity type [x y z] | attack type [x y z] | kill type [x y z] | look x y z | move x y z | randomtick x y z [n] |
     * chat text | sneak | unsneak | respawn | slot n [right]
     */
    private static boolean act(Player p, String text) {
        if (text.startsWith("/")) {
            p.command(text.substring(1));
            return true;
        }
        String[] w = text.split("\\s+");
        switch (w[0]) {
            case "break" -> p.breakBlock(pos(w, 1));
            case "place" -> p.place(pos(w, 1), word(w, 4));
            case "hold" -> p.hold(word(w, 1), w.length > 2 ? num(w[2]) : 1);
            case "use" -> {
                if ("item".equals(word(w, 1))) p.useItem();
                else if ("block".equals(word(w, 1))) p.useBlock(pos(w, 2));
                else if ("entity".equals(word(w, 1))) p.useEntity(word(w, 2), w.length > 3 ? pos(w, 3) : null);
                else throw new BadInput("use item | use block x y z | use entity type [x y z]");
            }
            case "attack", "kill" -> p.attack(word(w, 1), w.length > 2 ? pos(w, 2) : null, w[0].equals("kill"));
            case "give" -> p.give(word(w, 1), w.length > 2 ? num(w[2]) : 1);
            case "select" -> p.select(num(word(w, 1)));
            case "inv" -> p.printInventory();
            case "look" -> p.look(dec(word(w, 1)), dec(word(w, 2)), dec(word(w, 3)));
            case "move" -> p.move(dec(word(w, 1)), dec(word(w, 2)), dec(word(w, 3)));
            case "randomtick" -> p.randomTick(pos(w, 1), w.length > 4 ? num(w[4]) : 1);
            case "chat" -> p.chat(text.substring(w[0].length()).strip());
            case "sneak" -> p.sneak(true);
            case "unsneak" -> p.sneak(false);
            case "respawn" -> p.respawn();
            case "slot" -> p.clickSlot(num(word(w, 1)), w.length > 2 && w[2].equals("right"));
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A second player connects (not an operator, 3 blocks from "Player", with no client here). */
    private void join(String name) {
        if (name.equals(Player.NAME) || others.containsKey(name)) throw new BadInput(name + " is online already");
        Player p = new Player(server, null, name);
        p.join(player.sp);
        others.put(name, p);
    }

    private Player other(String name) {
        Player p = others.get(name);
        if (p == null) throw new BadInput("no player " + name + " joined");
        return p;
    }

    /** One game tick: the server ticks (its worlds and END_SERVER_TICK), then the client. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            Network.deliver();
            player.syncInventory();
            client.tick();
            Network.deliver();
        }
        System.out.println("[host] server tick " + server.method_3780());
    }

    private static int[] pos(String[] w, int from) {
        return new int[] {num(word(w, from)), num(word(w, from + 1)), num(word(w, from + 2))};
    }

    private static double dec(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new BadInput("not a number: " + s);
        }
    }

    private static String word(String[] w, int i) {
        if (i >= w.length) throw new BadInput("missing argument " + i);
        return w[i];
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new BadInput("not a number: " + s);
        }
    }

    /** A line the host does not understand (told to the user, no stack trace). */
    static final class BadInput extends RuntimeException {
        BadInput(String message) {
            super(message);
        }
    }

    private static JsonObject readModJson() {
        try (InputStream in = Main.class.getResourceAsStream("/fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Instances of the classes an entrypoint names (a plain class name, or an object with "value"). */
    private static List<Object> create(JsonObject entrypoints, String key) {
        List<Object> made = new ArrayList<>();
        if (entrypoints == null || !entrypoints.has(key)) return made;
        for (JsonElement e : entrypoints.getAsJsonArray(key)) {
            String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            try {
                made.add(Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot create entrypoint " + name, ex);
            }
        }
        return made;
    }

    private static void copyDefaultsIfEmpty(Path defaults, Path configDir) {
        try {
            Files.createDirectories(configDir);
            try (Stream<Path> present = Files.list(configDir)) {
                if (present.findAny().isPresent() || !Files.isDirectory(defaults)) return;
            }
            try (Stream<Path> files = Files.walk(defaults)) {
                for (Path from : (Iterable<Path>) files::iterator) {
                    Path to = configDir.resolve(defaults.relativize(from).toString());
                    if (Files.isDirectory(from)) Files.createDirectories(to);
                    else Files.copy(from, to);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Filling " + configDir + " from " + defaults, e);
        }
    }

    /** Writes to two streams (the console and a test's copy). */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }

        @Override
        public void flush() throws IOException {
            a.flush();
            b.flush();
        }
    }
}
