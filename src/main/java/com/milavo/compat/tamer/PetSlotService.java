package com.milavo.compat.tamer;

import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Servico do SLOT DE PET: gerencia o ovo equipado — equip/desequip,
 * sync ao cliente e tick de respawn.
 */
public final class PetSlotService {

    private PetSlotService() {}

    /** Ovo equipado (EMPTY se nenhum). */
    public static class_1799 equipado(class_3222 p) {
        // EMPTY when the player has no server.
        MinecraftServer server = p.method_5682();
        return server == null ? class_1799.field_8037
                : PetSlotState.get(server).getOvo(p.method_5667(), server.method_30611());
    }

    /** Equipa o ovo do slot de inventario informado. */
    public static void equip(class_3222 p, int invSlot) {
        MinecraftServer server = p.method_5682();
        // Out-of-range slots and other items are ignored silently. Eggs without a species get a
        // message instead.
        if (server == null || invSlot < 0 || invSlot >= p.method_31548().method_5439()) return;
        class_1799 stack = p.method_31548().method_5438(invSlot);
        if (!stack.method_31574(ModTamer.OVO_DOMADO)) return;
        if (stack.method_57824(ModTamer.PET_SPECIES) == null) {
            p.method_7353(class_2561.method_43470(
                    "§c🐾 Esse ovo não tem espécie (choque na Incubadeira)."), true);
            return;
        }

        // On a swap, the old pet is recalled and its egg handed back before the new egg takes the
        // slot.
        class_1799 antigo = equipado(p);
        if (!antigo.method_7960()) {               // troca: recolhe o antigo e devolve
            TamerPets.recolher(p);
            p.method_31548().method_7398(antigo);
        }

        // Exactly one egg moves from the inventory stack into the slot.
        class_1799 ovo = stack.method_46651(1);
        stack.method_7934(1);
        PetSlotState.get(server).setOvo(p.method_5667(), ovo, server.method_30611());

        // The egg stays equipped even if the summon fails, for example when a pet is out or the
        // respawn wait is running, and the reason is shown.
        String erro = TamerPets.invocar(p, ovo);
        if (erro != null) {
            p.method_7353(class_2561.method_43470("§e🐾 Ovo equipado. §7" + erro), true);
        } else {
            p.method_7353(class_2561.method_43470(
                    "§a🐾 Pet invocado! §7Ele segue você, revida e ataca hostis por perto."), true);
        }
        sync(p);
    }

    /** Recolhe o pet e tira o ovo do slot (devolve ao inventario). */
    public static void unequip(class_3222 p) {
        // Does nothing with an empty slot. Otherwise the pet is recalled before the slot is
        // cleared, and then the egg is returned.
        MinecraftServer server = p.method_5682();
        if (server == null) return;
        class_1799 ovo = equipado(p);
        if (ovo.method_7960()) return;
        TamerPets.recolher(p);
        PetSlotState.get(server).setOvo(p.method_5667(), class_1799.field_8037, server.method_30611());
        p.method_31548().method_7398(ovo);
        p.method_7353(class_2561.method_43470("§e🐾 Pet recolhido e ovo devolvido."), true);
        sync(p);
    }

    /** Tick (~5s): reinvoca o pet morto quando o tempo de respawn acaba. */
    public static void tick(MinecraftServer server) {
        // Runs every 100 ticks, about 5 s at 20 ticks per second, so a ready pet can return up to
        // 5 s late.
        if (server.method_3780() % 100 != 0) return;
        for (class_3222 p : server.method_3760().method_14571()) {
            class_1799 ovo = equipado(p);
            if (ovo.method_7960()) continue;

            if (p.method_29504() || p.method_7325()) continue;   // respawna outra hora
            // Respawn do pet morto (5 min, conta mesmo offline)
            if (TamerPets.petAtivo(p.method_5667()) == null
                    && TamerPets.respawnRestante(p) <= 0L) {
                // Errors here are silent. The check simply repeats on the next pass.
                String erro = TamerPets.invocar(p, ovo);
                if (erro == null) {
                    p.method_7353(class_2561.method_43470("§a🐾 Seu pet voltou."), true);
                }
            }
        }
    }

    /** Sincroniza o slot de pet com o cliente. */
    public static void sync(class_3222 p) {
        // Packet order: egg-present flag, egg NBT only when present, pet-active flag, remaining
        // respawn ms. The client must read in the same order.
        MinecraftServer server = p.method_5682();
        if (server == null) return;
        class_1799 ovo = equipado(p);
        class_2540 buf = PacketByteBufs.create();
        buf.method_52964(!ovo.method_7960());
        if (!ovo.method_7960()) {
            buf.method_10794(ovo.method_57358(server.method_30611()));
        }
        buf.method_52964(TamerPets.petAtivo(p.method_5667()) != null);
        buf.method_10791(TamerPets.respawnRestante(p));
        ServerPlayNetworking.send(p, new MmonPayloads.SyncPet(MmonPayloads.toBytes(buf)));
    }
}
