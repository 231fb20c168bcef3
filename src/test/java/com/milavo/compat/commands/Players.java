package com.milavo.compat.commands;


import com.milavo.compat.TestHost;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Test fixture: a second player online on the test host (the host itself plays only "Player"). */
public final class Players {
    private Players() {}

    /** Joins (once, through the start's "join") an online player of that name, standing at the world spawn. */
    public static class_3222 online(String name) {
        MinecraftServer server = TestHost.host().server();
        class_3222 found = server.method_3760().method_14566(name);
        if (found != null) return found;
        TestHost.say("join " + name, "as " + name + " move 0.5 64 0.5");
        return server.method_3760().method_14566(name);
    }

    /** Runs a command as that player (the start's "as"); returns what was printed. */
    public static String command(class_3222 p, String line) {
        return TestHost.say("as " + p.method_5477().getString() + " /" + line);
    }

    /** Runs server-side code (as a receiver or an event would), then lets the payloads it sent cross; returns what was printed. */
    public static String capture(Runnable action) {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(copy, true, java.nio.charset.StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        String printed = copy.toString(java.nio.charset.StandardCharsets.UTF_8);
        System.out.print(printed);
        return printed + "\n" + TestHost.say("tick 0");
    }
}
