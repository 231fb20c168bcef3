package com.milavo.compat.jobs.client;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.MMONCompatClient;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * Layout de teclas do jogador: "combate" ou "minecraft".
 *
 * <p>Layout combate: hotbar 1-5 = slots MMON 4-8. Layout minecraft:
 * hotbar 1-4 = slots MMON 0-3. Os demais slots usam a tecla própria do atalho.
 *
 * <p>A preferência é salva em config/mmon-compat/key_layout.txt.
 */
public final class KeyLayout {
    public static final String COMBATE = "combate";
    public static final String MINECRAFT = "minecraft";

    private static String atual; // null = ainda não escolheu
    /**
     * The flag is set before reading, so a failed read is not retried.
     */
    private static boolean carregado;

    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
        .resolve("mmon-compat").resolve("key_layout.txt");

    private KeyLayout() {}

    public static void load() {
        if (carregado) return;
        carregado = true;
        try {
            if (Files.exists(FILE)) {
                String s = Files.readString(FILE).trim();
                // Any other file content is ignored, and the layout stays unchosen (null).
                if (COMBATE.equals(s) || MINECRAFT.equals(s)) atual = s;
            }
        } catch (Exception e) {
            MMONCompat.LOGGER.warn("[MMON] key_layout.txt ilegível", e);
        }
    }

    public static String atual() { load(); return atual; }
    public static boolean escolhido() { return atual() != null; }
    public static boolean minecraft() { return MINECRAFT.equals(atual()); }

    /** Slot MMON preso ao índice de hotbar neste layout, ou -1 se nenhum.
     *  No layout combate: índices 0-4 = slots 4-8. No minecraft: índices 0-3 = slots 0-3. */
    public static int hotbarAbility(int hotbarIdx) {
        if (minecraft()) return hotbarIdx < 4 ? hotbarIdx : -1;
        // While no layout is chosen, the combat mapping applies. Hotbar 5 and above maps to no
        // slot.
        return hotbarIdx < 5 ? 4 + hotbarIdx : -1;
    }

    /** Hotbar index (0-8) onde o slot MMON está atribuído, ou -1. */
    public static int hotbarIndexFor(int slot) {
        // The first matching index wins. In combat, slot 6 gives index 2, so its label is "3".
        for (int i = 0; i < 9; i++) if (hotbarAbility(i) == slot) return i;
        return -1;
    }

    /** Label da tecla de um slot MMON no layout atual: número (hotbar), nome do
     *  atalho MMON (curto) ou "-". */
    public static String label(int slot) {
        int hb = hotbarIndexFor(slot);
        if (hb >= 0) return String.valueOf(hb + 1);
        class_304 kb = MMONCompatClient.abilityKey(slot);
        if (kb == null || kb.method_1415()) return "-";
        String k = kb.method_16007().getString();
        // Key names are cut to 2 characters.
        return k.length() > 2 ? k.substring(0, 2) : k;
    }

    /** Aplica o layout + persiste. */
    public static void aplicar(class_310 mc, String layout) {
        // This loads first so that a later atual() does not overwrite the new layout with the
        // file's old value.
        load();
        MMONCompatClient.aplicarLayoutTeclas(mc, layout);
        // The in-memory layout is kept even if writing the file fails.
        atual = layout;
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, layout);
        } catch (Exception e) {
            MMONCompat.LOGGER.warn("[MMON] Falha salvando key_layout.txt", e);
        }
        MMONCompat.LOGGER.info("[MMON] Layout de teclas: {}", layout);
    }
}
