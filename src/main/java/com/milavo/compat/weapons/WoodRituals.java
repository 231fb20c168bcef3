/*
 * Gives each wood-tagged item a crouch-and-use ritual, server side only, with its own cooldown per
 * player and per wood. The use callback reads the wood from the held stack's WOOD component and
 * looks up its Ritual for the display name and cooldown. It checks and stores the ready time in
 * COOLDOWN, then hands off to ativa for the effect. ativa either applies status effects or calls
 * soproDeChamas for the flame cone.
 */
package com.milavo.compat.weapons;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ritual por tipo de madeira, ativado ao usar o item agachado com a mão principal.
 * Cada madeira tem sua própria recarga, guardada por jogador.
 */
public final class WoodRituals {
    private WoodRituals() {}

    /**
     * cdSec is in seconds. The use handler stores now + cdSec × 1000 ms, so 120 means a 120 000 ms wait.
     */
    private record Ritual(String nome, int cdSec) {}

    /**
     * Keys must match the strings stored in the item's WOOD component and the case labels in
     * ativa. A wood missing from this map never reaches ativa.
     */
    private static final Map<String, Ritual> RITUAIS = Map.of(
            "amendoeira", new Ritual("Pétalas", 120),
            "aroeira", new Ritual("Ardência", 120),
            "nogueira", new Ritual("Casca Rígida", 180),
            "eucalipto", new Ritual("Respiro", 240),
            "wisteria", new Ritual("Flutuar", 240),
            "saxaul", new Ritual("Miragem", 300),
            "joshua", new Ritual("Êxodo", 180));

    /**
     * Player UUID to (wood key to epoch-millisecond time when that ritual is ready again). It
     * lives only in memory, so every cooldown is lost when the server restarts. It is touched only
     * from the use callback.
     */
    private static final Map<UUID, Map<String, Long>> COOLDOWN = new HashMap<>();

    public static void register() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // Any of these cases returns pass so normal item use goes ahead: client side, off
            // hand, or not crouching. A non-pass result ends the use here.
            if (world.method_8608() || hand != class_1268.field_5808 || !player.method_5715()) {
                return class_1271.method_22430(stack);
            }
            if (!(player instanceof class_3222 sp)) return class_1271.method_22430(stack);

            // A stack without the component gives null. That case, and an unknown wood, falls
            // through as pass.
            String wood = stack.method_57824(ModComponents.WOOD);
            Ritual rit = wood == null ? null : RITUAIS.get(wood);
            if (rit == null) return class_1271.method_22430(stack);

            long now = System.currentTimeMillis();
            Map<String, Long> cds = COOLDOWN.computeIfAbsent(sp.method_5667(), u -> new HashMap<>());
            Long pronto = cds.get(wood);
            if (pronto != null && now < pronto) {
                // Integer division rounds down, so 1 500 ms left shows "1s" and 999 ms shows "0s".
                long resta = (pronto - now) / 1000;
                sp.method_7353(class_2561.method_43470("§7🕯️ " + rit.nome() + " em recarga — " + resta + "s"), true);
                // Returning fail while on cooldown still stops the item's own use from running.
                return class_1271.method_22431(stack);
            }
            // The ready time is stored before the effect runs. For nogueira (180 s), a use at time
            // T is blocked until T + 180 000.
            cds.put(wood, now + rit.cdSec() * 1000L);
            ativa(sp, wood);
            // cdSec / 60 is integer minutes. Every cdSec in RITUAIS is a multiple of 60 (120 → 2,
            // 300 → 5), so nothing is lost.
            sp.method_7353(class_2561.method_43470("§d🕯️ Ritual: §f" + rit.nome() + "§7 (CD " + rit.cdSec() / 60 + "min)"), true);
            sp.method_37908().method_8396(null, sp.method_24515(), class_3417.field_43154, class_3419.field_15248, 0.8f, 1.2f);
            return class_1271.method_22427(stack);
        });
    }

    /**
     * Durations are in ticks (200 = 10 s at 20 ticks per second). An amplifier of 2 means level
     * III. A key with no case does nothing.
     */
    private static void ativa(class_3222 sp, String wood) {
        switch (wood) {
            case "amendoeira" -> sp.method_6092(new class_1293(class_1294.field_5906, 200, 0, false, true, true));
            case "aroeira" -> soproDeChamas(sp);
            case "nogueira" -> sp.method_6092(new class_1293(class_1294.field_5907, 160, 0, false, true, true));
            case "eucalipto" -> { // Respiro: respira sob a água + enxerga nas trevas
                sp.method_6092(new class_1293(class_1294.field_5923, 900, 0, false, true, true));
                // Unlike the other effects, this one hides its particles.
                sp.method_6092(new class_1293(class_1294.field_5925, 900, 0, false, false, true));
            }
            case "wisteria" -> { // Flutuar: queda lenta + pulo alto
                sp.method_6092(new class_1293(class_1294.field_5906, 240, 0, false, true, true));
                sp.method_6092(new class_1293(class_1294.field_5913, 240, 2, false, true, true));
            }
            case "saxaul" -> sp.method_6092(new class_1293(class_1294.field_5902, 300, 0, false, true, true));
            case "joshua" -> { // Êxodo: "dash" na direção do olhar + velocidade
                class_243 dir = sp.method_5828(1.0F);
                // The look vector is scaled by 2.4, with the vertical part held at 0.3 or more.
                // Looking straight down (y = −1) gives −2.4, so it becomes 0.3 and the dash still
                // lifts off the ground.
                sp.method_18800(dir.field_1352 * 2.4, Math.max(dir.field_1351 * 2.4, 0.3), dir.field_1350 * 2.4);
                // Marks the velocity as changed so it is sent to the client, and clears fall
                // distance so the launch itself adds no fall damage.
                sp.field_6037 = true;
                sp.field_6017 = 0;
                sp.method_6092(new class_1293(class_1294.field_5904, 200, 2, false, true, true));
            }
            default -> {}
        }
    }

    /** Aroeira: sopro de chamas de 5 blocos que queima as criaturas à frente. */
    private static void soproDeChamas(class_3222 sp) {
        // The cast holds because ativa only runs after the server-side check in the use callback.
        class_3218 sw = (class_3218) sp.method_37908();
        class_243 dir = sp.method_5828(1.0F).method_1029();
        class_243 olho = sp.method_33571();
        // Particles are placed at 1 to 5 blocks along the normalized look direction from the eye.
        for (int i = 1; i <= 5; i++) {
            class_243 ponto = olho.method_1019(dir.method_1021(i));
            sw.method_14199(class_2398.field_11240, ponto.field_1352, ponto.field_1351, ponto.field_1350, 6, 0.3, 0.3, 0.3, 0.01);
        }
        // The box grown by 5.5 is only a first filter. The exact distance and angle test follows.
        // The caster and dead entities are left out.
        for (class_1309 e : sw.method_8390(class_1309.class,
                sp.method_5829().method_1014(5.5), x -> x != sp && x.method_5805())) {
            // Aims at the target's mid-height, measured from the caster's eye.
            class_243 ate = e.method_19538().method_1031(0, e.method_17682() / 2, 0).method_1020(olho);
            // A dot product of 0.6 or more keeps targets within about 53° of the look direction. A
            // target 3 ahead and 3 to the side gives 3/√18 ≈ 0.71, so it is hit. At 3 ahead and 5
            // to the side it gives 3/√34 ≈ 0.51, so it is missed.
            if (ate.method_1033() <= 5.5 && ate.method_1029().method_1026(dir) >= 0.6) {
                e.method_5639(4);
                e.method_5643(sp.method_48923().method_48813(), 2.0f);
            }
        }
        sw.method_8396(null, sp.method_24515(), class_3417.field_14970, class_3419.field_15248, 0.7f, 1.1f);
    }
}
