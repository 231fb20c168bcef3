package com.milavo.compat.cosmetics;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.networking.MmonPayloads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * MMON — Cosméticos: visuais por fora do gear.
 *
 * Massa (os 4 slots por set) + chapéu (slot único de cabeça). Ids:
 *   visual_<set>_<peça>, peça = helmet|chestplate|leggings|boots
 *   visual_chapeu_<classe>_helmet (slot de cabeça)
 */
public final class ModCosmetics {

    private ModCosmetics() {}

    /**
     * The array index is the slot number. It lines up with rotulos and with the slot arrays in
     * CosmeticsState.
     */
    public static final String[] PIECES = {"helmet", "chestplate", "leggings", "boots"};

    /** Peça de cosmético: id do item, set, slot (0-3) e nome exibido. */
    public record Cosmetic(String id, String set, int slot, String display) {}

    /**
     * Insertion order is kept, so all() lists items in registration order.
     */
    private static final Map<String, Cosmetic> ALL = new LinkedHashMap<>();
    private static final List<class_1792> ITEMS = new ArrayList<>();

    public static Map<String, Cosmetic> all()        { return ALL; }
    /**
     * Returns -1 for an unknown path. CosmeticsState.equip relies on this to reject the item.
     */
    public static int slotOf(String itemPath)        { Cosmetic c = ALL.get(itemPath); return c == null ? -1 : c.slot(); }
    /**
     * Returns an empty string for an unknown path.
     */
    public static String setOf(String itemPath)      { Cosmetic c = ALL.get(itemPath); return c == null ? "" : c.set(); }

    /**
     * Registers four items. For example, ("sombrio", "Sombrio") gives visual_sombrio_helmet with
     * the display name "Capuz Sombrio", up to visual_sombrio_boots. The namespace must match the
     * one CosmeticsState uses to look items up.
     */
    private static void set(String setId, String display) {
        String[] rotulos = {"Capuz", "Manto", "Calças", "Botas"};
        for (int s = 0; s < 4; s++) {
            String id = "visual_" + setId + "_" + PIECES[s];
            ALL.put(id, new Cosmetic(id, setId, s, rotulos[s] + " " + display));
            class_1792 item = new class_1792(new class_1792.class_1793());
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", id), item);
            ITEMS.add(item);
        }
    }

    /** Sets de HAT (só o slot de cabeça). */
    public static final Set<String> HAT_SETS = new HashSet<>(Set.of("chapeu_palha"));
    /** Chapéus por classe — slot único de cabeça (NÃO o conjunto de 4). O id é a classe. */
    public static final String[] CLASSES_CHAPEU = {
        "warrior", "berserker", "tank", "assassin", "joker", "archer", "monk", "mage",
        "healer", "warlock", "bardo", "invoker", "giant", "butcher", "reaper", "keeper",
        "marcher",
        "ninja",
        "pacifier",
        "druida",
        "fairy",
        "artificer",
        "commander",
    };

    /** Registra 1 chapéu (slot de cabeça = 0): {@code visual_<set>_helmet}. */
    private static void hat(String setId, String display) {
        // Hats only ever take slot 0. For example, "chapeu_mage" gives visual_chapeu_mage_helmet.
        String id = "visual_" + setId + "_helmet";
        ALL.put(id, new Cosmetic(id, setId, 0, display));
        class_1792 item = new class_1792(new class_1792.class_1793());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mmon-compat", id), item);
        ITEMS.add(item);
    }

    /** Registra os sets de cosmético: massa (4 slots) + chapéus (slot de cabeça). */
    public static void register() {
        set("sombrio", "Sombrio");
        set("festivo", "Festivo");
        // chapéu de palha
        hat("chapeu_palha", "Chapéu de Palha");
        // chapéus por classe (chapeu_<classe>)
        for (String cls : CLASSES_CHAPEU) { HAT_SETS.add("chapeu_" + cls); hat("chapeu_" + cls, "Chapéu — " + cls); }

        // todos entram numa aba do creative
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).register((entries) -> {
            // Every registered visual, sets and hats alike, is added in registration order.
            for (class_1792 it : ITEMS) entries.method_45421(it);
        });

        // servidor: equipar/desequipar (vem do menu cliente)
        ServerPlayNetworking.registerGlobalReceiver(MmonPayloads.CosmeticsEquip.ID, (payload, context) -> {
            // The slot is read before the id. This must match the order the client writes them.
            class_2540 buf = payload.toBuf();
            int slot = buf.method_10816();
            String id = buf.method_19772();
            class_3222 player = context.player();
            // Both values are read from the buffer first. Only then is equip scheduled on the
            // server with those copies.
            context.server().execute(() -> CosmeticsState.get(context.server()).equip(player, slot, id));
        });

        // sync na entrada (dono + todo mundo)
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> CosmeticsState.get(server).syncOnJoin(handler.method_32311()));

        // The set count here is the literal 2. Hats are not counted in it.
        MMONCompat.LOGGER.info("[MMON] Cosméticos registrados: {} visuais em {} sets", ALL.size(), 2);
    }
}
