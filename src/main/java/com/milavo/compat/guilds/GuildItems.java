/*
 * Registers two items that drive guild membership through GuildManager, with FTB Teams teams as
 * the guilds. When world.method_8608() is false, the banner item creates a guild, shows its status
 * or, in the method_5715 branch, leaves it. Using a blank invite on another player asks
 * GuildManager to invite them and hands them a new invite carrying the guild's UUID in the GUILD
 * component. Using such a stamped invite then joins that guild. Exceptions from GuildManager or
 * UUID parsing are caught and shown to the player in red text built by msg. register must run
 * before ESTANDARTE or CONVITE is read.
 */
package com.milavo.compat.guilds;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.weapons.ModComponents;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/** Estandarte + Convite de Guilda (FTB Teams por baixo). */
public final class GuildItems {
    private GuildItems() {}

    /**
     * Null until register assigns them.
     */
    public static class_1792 ESTANDARTE;
    public static class_1792 CONVITE;

    /**
     * Both items get "mmon-compat" ids: the banner with method_7889(1) and the invite with
     * method_7889(16). Both are then appended to the class_7706.field_41060 group through Fabric's
     * ItemGroupEvents.
     */
    public static void register() {
        ESTANDARTE = class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("mmon-compat", "estandarte_guilda"),
                new EstandarteItem(new class_1792.class_1793().method_7889(1)));
        CONVITE = class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("mmon-compat", "convite_guilda"),
                new ConviteItem(new class_1792.class_1793().method_7889(16)));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(e -> {
            e.method_45421(ESTANDARTE);
            e.method_45421(CONVITE);
        });
        MMONCompat.LOGGER.info("[MMON Guilds] Estandarte + Convite registrados (FTB Teams por baixo)");
    }

    /** Estandarte: clique direito cria a guilda (ou mostra o status da atual); agachado sai dela. */
    public static class EstandarteItem extends class_1792 {
        public EstandarteItem(class_1792.class_1793 s) { super(s); }

        /**
         * Sneaking with a guild leaves it, and sneaking without one only informs. Otherwise a
         * player without a guild creates one and hears a sound, and a player with one gets
         * GuildManager.status.
         */
        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            // The work happens only when method_8608 is false and the user is a class_3222; in
            // every other case the stack is returned with method_8608's value as the flag.
            if (!world.method_8608() && user instanceof class_3222 p) {
                // Failures from guildaDe, sair, criar or status are caught and shown through msg,
                // so they never leave the use call.
                try {
                    Optional<Team> atual = GuildManager.guildaDe(p);
                    if (p.method_5715()) {
                        // agachado: sai da guilda
                        if (atual.isEmpty()) {
                            p.method_7353(class_2561.method_43470("§7Você não está numa guilda"), true);
                        } else {
                            GuildManager.sair(p);
                            p.method_7353(class_2561.method_43470("§e⚔ Você saiu da guilda"), true);
                        }
                    } else if (atual.isEmpty()) {
                        Team t = GuildManager.criar(p);
                        p.method_7353(class_2561.method_43470("§a⚔ Guilda criada: ").method_27661()
                                .method_10852(t.getColoredName())
                                .method_10852(class_2561.method_43470(" §7— convide amigos com o Convite de Guilda")), false);
                        world.method_8396(null, p.method_24515(), class_3417.field_15195, class_3419.field_15248, 0.6f, 1.2f);
                    } else {
                        GuildManager.status(p, atual.get());
                    }
                } catch (Exception e) {
                    p.method_7353(class_2561.method_43470("§c⚔ " + GuildItems.msg(e)), true);
                }
                // The banner is handed back as is; using it never consumes it.
                return class_1271.method_29237(user.method_5998(hand), false);
            }
            return class_1271.method_29237(user.method_5998(hand), world.method_8608());
        }

        /**
         * Fixed two-line hint that does not depend on the stack.
         */
        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§7Clique direito: criar guilda / ver membros"));
            tooltip.add(class_2561.method_43470("§7Agachado: sair da guilda"));
        }
    }

    /** Convite: clique num player pra convidar; clique no ar pra ENTRAR na guilda. */
    public static class ConviteItem extends class_1792 {
        public ConviteItem(class_1792.class_1793 s) { super(s); }

        /**
         * Only a class_3222 using a blank invite on another class_3222 sends an invitation; any
         * other pairing returns field_5811.
         */
        @Override
        public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
            // On the method_8608 side it returns field_5812 immediately, before any checks.
            if (user.method_37908().method_8608()) return class_1269.field_5812;
            if (user instanceof class_3222 membro && entity instanceof class_3222 alvo) {
                if (stack.method_57824(ModComponents.GUILD) != null) return class_1269.field_5811; // convite carimbado não convida
                try {
                    Team t = GuildManager.guildaDe(membro).orElse(null);
                    // Without a guild nothing is sent and the held stack is not consumed.
                    if (t == null) {
                        membro.method_7353(class_2561.method_43470("§7Crie uma guilda primeiro (Estandarte)"), true);
                        return class_1269.field_5812;
                    }
                    // Runs before the stamped copy is built, so if it throws, nothing is handed
                    // out and the stack is kept.
                    GuildManager.convidar(membro, alvo);
                    // entrega um convite carimbado
                    class_1799 carimbado = new class_1799(this);
                    carimbado.method_57379(ModComponents.GUILD, t.getId().toString());
                    carimbado.method_57379(class_9334.field_49631,
                            class_2561.method_43470("§bConvite: ").method_27661().method_10852(t.getColoredName()));
                    if (!alvo.method_31548().method_7394(carimbado)) {
                        alvo.method_7328(carimbado, false); // inventário cheio
                    }
                    // One blank invite is consumed per successful invitation, after the copy has
                    // been delivered.
                    stack.method_7934(1);
                    membro.method_7353(class_2561.method_43470("§a✉ Convite enviado pra " + alvo.method_7334().getName()), true);
                    alvo.method_7353(class_2561.method_43470("§b✉ ").method_27661()
                            .method_10852(t.getColoredName())
                            .method_10852(class_2561.method_43470(" §bte convidou! Use o convite no inventário pra entrar.")), false);
                } catch (Exception e) {
                    membro.method_7353(class_2561.method_43470("§c✉ " + GuildItems.msg(e)), true);
                }
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (!world.method_8608() && user instanceof class_3222 p) {
                String id = stack.method_57824(ModComponents.GUILD);
                // A blank invite used in the air only shows a hint and stays in the hand.
                if (id == null) {
                    p.method_7353(class_2561.method_43470("§7Clique com o convite num player pra convidá-lo"), true);
                    return class_1271.method_29237(stack, false);
                }
                try {
                    // A stored value that is not a UUID makes fromString throw
                    // IllegalArgumentException, which is caught below. The stack shrinks only
                    // after entrar returns without throwing.
                    GuildManager.entrar(p, UUID.fromString(id));
                    stack.method_7934(1);
                    p.method_7353(class_2561.method_43470("§a⚔ Você entrou na guilda!"), false);
                    world.method_8396(null, p.method_24515(), class_3417.field_15195, class_3419.field_15248, 0.6f, 1.2f);
                } catch (Exception e) {
                    p.method_7353(class_2561.method_43470("§c⚔ " + GuildItems.msg(e)), true);
                }
                return class_1271.method_29237(stack, false);
            }
            return class_1271.method_29237(stack, world.method_8608());
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            // The tooltip depends on whether the GUILD stamp is present.
            if (stack.method_57824(ModComponents.GUILD) != null) {
                tooltip.add(class_2561.method_43470("§7Clique direito pra ENTRAR na guilda"));
            } else {
                tooltip.add(class_2561.method_43470("§7Clique num player pra convidá-lo pra sua guilda"));
            }
        }
    }

    /**
     * CommandSyntaxException supplies its raw message. Other exceptions use getMessage, falling
     * back to the simple class name when it is null, e.g. a bare NullPointerException shows
     * "NullPointerException".
     */
    private static String msg(Exception e) {
        if (e instanceof CommandSyntaxException cse) return cse.getRawMessage().getString();
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}
