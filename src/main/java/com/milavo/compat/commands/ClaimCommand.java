package com.milavo.compat.commands;

import com.milavo.compat.claims.ClaimService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * /claim e /unclaim mexem no claim pessoal via ClaimService; se isso falhar,
 * recorrem ao comando do FTB Chunks. /claims abre o mapa do FTB Chunks.
 */
public class ClaimCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("claim").executes(ClaimCommand::claim));
        dispatcher.register(class_2170.method_9247("unclaim").executes(ClaimCommand::unclaim));
        dispatcher.register(class_2170.method_9247("claims").executes(ClaimCommand::claims));
    }

    /**
     * Any Throwable from ClaimService, including Errors, falls back to the FTB Chunks command with
     * the same source. Only a non-player source returns 0.
     */
    private static int claim(CommandContext<class_2168> ctx) {
        class_3222 p = ctx.getSource().method_44023();
        if (p == null) return 0;
        try {
            ClaimService.pessoal(p, false);
            return 1;
        } catch (Throwable t) { // falhou: usa o comando do próprio FTB Chunks
            return runFtbCommand(ctx, "ftbchunks claim");
        }
    }

    private static int unclaim(CommandContext<class_2168> ctx) {
        class_3222 p = ctx.getSource().method_44023();
        if (p == null) return 0;
        try {
            ClaimService.pessoal(p, true);
            return 1;
        } catch (Throwable t) {
            return runFtbCommand(ctx, "ftbchunks unclaim");
        }
    }

    private static int claims(CommandContext<class_2168> ctx) {
        // There is no player check here, so any source can run the map command.
        return runFtbCommand(ctx, "ftbchunks map");
    }

    /** Executa a linha de comando com a mesma origem do comando atual. */
    private static int runFtbCommand(CommandContext<class_2168> ctx, String line) {
        class_2168 src = ctx.getSource();
        MinecraftServer server = src.method_9211();
        server.method_3734().method_44252(src, line);
        return 1;
    }
}
