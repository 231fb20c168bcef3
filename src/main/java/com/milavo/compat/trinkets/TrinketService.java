package com.milavo.compat.trinkets;

import com.milavo.compat.jobs.ClassProgress;
import com.milavo.compat.jobs.ClassUnlocksConfig;
import com.milavo.compat.jobs.JobProgressState;
import com.milavo.compat.networking.MmonPayloads;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Lógica autoritária de equipar/desequipar/sincronizar trinkets.
 * Server-side. Alguns trinkets são exclusivos do Joker.
 */
public final class TrinketService {

    private TrinketService() {}

    /** SLOTS atuais (com level-up) do jogador. */
    public static int slotCount(class_3222 player) {
        // Capped so the result never indexes past the MAX_SLOTS array, e.g. a configured count of
        // 12 gives 10.
        return Math.min(TrinketState.MAX_SLOTS,
                ClassUnlocksConfig.count(player, "trinket_slots", TrinketState.SLOTS));
    }

    /**
     * Equipa o item do inventário no slot de trinket. Se o slot já estava ocupado,
     * a trinket anterior volta pra mochila.
     */
    public static void equip(class_3222 player, int invSlot, int trinketSlot) {
        // Every check below runs before the stack is consumed, so an equip that is refused leaves
        // the inventory and the slots unchanged.
        if (player.method_5682() == null) return;
        if (trinketSlot < 0 || trinketSlot >= TrinketState.MAX_SLOTS) return;
        // Bounding by MAX_SLOTS first keeps the array index valid; indices from slotCount up to
        // MAX_SLOTS - 1 exist but are locked and only produce a message.
        if (trinketSlot >= slotCount(player)) {
            int lv = ClassUnlocksConfig.nextCountLevel(player, "trinket_slots", slotCount(player));
            // A negative level means no further level unlocks another slot, so the message states
            // the current count instead.
            player.method_7353(class_2561.method_43470(lv >= 0
                            ? "§c🔒 Slot de trinket " + (trinketSlot + 1) + " libera no nível " + lv + "."
                            : "§cVocê tem só " + slotCount(player) + " slots de trinket."),
                    true);
            return;
        }
        // invSlot comes from the client packet built in TrinketsScreen.sendEquip, so it is
        // range-checked here before use.
        if (invSlot < 0 || invSlot >= player.method_31548().method_5439()) return;

        class_1799 stack = player.method_31548().method_5438(invSlot);
        String id = ModTrinkets.idOf(stack);
        if (id == null) return; // não é uma trinket

        // trinkets exclusivos do Joker (classe principal ou secundária)
        if (ModTrinkets.JOKER_ONLY.contains(id)) {
            ClassProgress cp = JobProgressState.get(player.method_5682()).getClassProgress(player);
            boolean joker = "joker".equals(cp.getClassId()) || "joker".equals(cp.getSecondClassId());
            if (!joker) {
                player.method_7353(
                        class_2561.method_43470("\u00a7c\ud83c\udccf Esse trinket \u00e9 exclusivo do Joker."), true);
                return;
            }
        }

        TrinketState state = TrinketState.get(player.method_5682());
        String[] slots = state.getSlots(player.method_5667());
        // não equipa a mesma trinket em dois slots
        for (int i = 0; i < slots.length; i++) {
            if (i != trinketSlot && id.equals(slots[i])) {
                player.method_7353(
                        class_2561.method_43470("§cEsse trinket já está equipado no outro slot."), true);
                return;
            }
        }

        // The new id is stored before the old one is returned, and effects are reapplied before
        // sync, so both run against the updated slots.
        stack.method_7934(1); // consome 1 unidade da mochila
        String antigo = slots[trinketSlot];
        state.setSlot(player.method_5667(), trinketSlot, id);
        devolver(player, antigo);
        TrinketEffects.tick(player); // reaplica os efeitos imediatamente
        sync(player);
    }

    /** Desequipa o slot -> trinket volta pra mochila. */
    public static void unequip(class_3222 player, int trinketSlot) {
        if (player.method_5682() == null) return;
        // Bounded by MAX_SLOTS, not slotCount, so a slot past the current unlocked count can still
        // be emptied.
        if (trinketSlot < 0 || trinketSlot >= TrinketState.MAX_SLOTS) return;
        TrinketState state = TrinketState.get(player.method_5682());
        String antigo = state.getSlots(player.method_5667())[trinketSlot];
        // An already empty slot returns early, without a state write or a sync.
        if (antigo == null || antigo.isEmpty()) return;
        state.setSlot(player.method_5667(), trinketSlot, "");
        devolver(player, antigo);
        TrinketEffects.tick(player); // atualiza os efeitos imediatamente
        sync(player);
    }

    /** Devolve uma trinket pra mochila (cai no chão se lotar). */
    private static void devolver(class_3222 player, String trinketId) {
        if (trinketId == null || trinketId.isEmpty()) return;
        // An id that itemOf cannot resolve gives nothing back; the slot has already been cleared
        // by the caller.
        class_1792 item = ModTrinkets.itemOf(trinketId);
        if (item != null) player.method_31548().method_7398(new class_1799(item));
    }

    /** Envia os slots atuais do jogador ao próprio cliente. */
    public static void sync(class_3222 player) {
        if (player.method_5682() == null) return;
        String[] slots = TrinketState.get(player.method_5682()).getSlots(player.method_5667());

        class_2540 buf = PacketByteBufs.create();
        // Only the first slotCount entries are sent, as a varint count followed by that many
        // strings; the client takes its slot count from this length.
        int n = slotCount(player);
        buf.method_10804(n);
        for (int i = 0; i < n; i++) buf.method_10814(slots[i]);
        ServerPlayNetworking.send(player, new MmonPayloads.SyncTrinkets(MmonPayloads.toBytes(buf)));
    }
}
