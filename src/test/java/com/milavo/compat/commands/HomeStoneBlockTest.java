package com.milavo.compat.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.milavo.compat.TestHost;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_2170;

/** The home stone: its screen's buttons become the home mod's /sethome and /home. */
class HomeStoneBlockTest {
    private static final List<String> RAN = new ArrayList<>();

    /** The home commands come from another mod; these record what they are asked. */
    private static synchronized void registerHomeCommands() {
        var dispatcher = TestHost.host().server().method_3734().method_9235();
        if (dispatcher.getRoot().getChild("sethome") != null) return;
        for (String name : new String[] {"sethome", "home"}) {
            dispatcher.register(class_2170.method_9247(name).then(class_2170.method_9244("name", StringArgumentType.word())
                    .executes(ctx -> {
                        RAN.add(name + " " + StringArgumentType.getString(ctx, "name"));
                        return 1;
                    })));
        }
    }

    @Test
    void stoneOpensTheNameScreenWhoseButtonsRunTheHomeCommands() {
        registerHomeCommands();
        RAN.clear();
        String out = TestHost.say("place 50 64 -50 mmon-compat:home_stone", "use block 50 64 -50", "screen");
        assertTrue(out.contains("[payload S2C] mmon:open_home_name"), out);
        assertTrue(out.contains("[screen] Pedra do Lar"), out);
        TestHost.say("click Marcar lar aqui");
        assertEquals(List.of("sethome home"), RAN);
        TestHost.say("use block 50 64 -50", "click Ir pro lar");
        assertEquals(List.of("sethome home", "home home"), RAN);
        TestHost.say("break 50 64 -50");
    }

    @Test
    void nameIsCleanedToOneShortWord() {
        registerHomeCommands();
        RAN.clear();
        HomeStoneBlock.handleAction(TestHost.host().player(), " Minha Casa! Nova de Praia ", true);
        HomeStoneBlock.handleAction(TestHost.host().player(), "!!!", false);
        assertEquals(List.of("sethome minhacasanovadep", "home home"), RAN);
    }
}
