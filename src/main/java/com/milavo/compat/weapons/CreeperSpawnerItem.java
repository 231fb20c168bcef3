package com.milavo.compat.weapons;

import com.milavo.compat.foods.MmonTiered;
import com.milavo.compat.jobs.ClassUnlocksConfig;
import com.milavo.compat.jobs.JokerMinions;
import com.milavo.compat.mixin.CreeperAccessor;

import java.util.Comparator;

import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1548;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

/**
 * Usar num bloco invoca um creeper marcado com a tag {@link #JOKER_TAG}.
 *
 * <p>Spawn respeita o lado clicado: clicou num bloco com colisao -&gt; o
 * creeper nasce no lado clicado, sem enterrar.</p>
 */
public class CreeperSpawnerItem extends class_1792 {

    /**
     * Every spawned creeper gets this tag, so creepers spawned earlier keep it even if the string
     * changes.
     */
    public static final String JOKER_TAG = "mmon_joker";
    /**
     * Per the comment, 300 is 15 s, i.e. 20 per second.
     */
    private static final int BASE_CD = 300;      // 15s
    private final int tier;

    public CreeperSpawnerItem(class_1792.class_1793 settings, int tier) {
        super(settings);
        this.tier = tier;
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1937 world = ctx.method_8045();
        class_1657 player = ctx.method_8036();
        // Em cooldown: nada.
        if (player != null && player.method_7357().method_7904(this)) {
            return class_1269.field_5814;
        }
        // Requer o desbloqueio do gadget pela classe.
        if (player instanceof class_3222 sp
                && !ClassUnlocksConfig.check(sp, "gadget", "creeper_spawner", "Invocador de Creeper")) {
            return class_1269.field_5814;
        }
        if (world instanceof class_3218 sw) {
            class_2338 clicked = ctx.method_8037();
            class_2350 side = ctx.method_8038();
            // If the clicked block has an empty shape, the creeper takes its place. Otherwise it
            // goes to the neighbouring position on the clicked face.
            class_2338 pos = world.method_8320(clicked)
                    .method_26220(world, clicked).method_1110()
                    ? clicked : clicked.method_10093(side);
            class_1548 creeper = class_1299.field_6046.method_5883(sw);
            // A failed creation returns before any cooldown or owner is set.
            if (creeper == null) return class_1269.field_5814;
            // Centred on the block in x and z, with a random yaw from 0 to 360.
            creeper.method_5808(pos.method_10263() + 0.5, pos.method_10264(),
                    pos.method_10260() + 0.5, sw.method_8409().method_43057() * 360.0f, 0.0f);
            creeper.method_5780(JOKER_TAG);
            // Variante e tier do creeper vem do item.
            if (creeper instanceof MmonTiered tiered) {
                tiered.mmon$setVariant("creeper_joker");
                // A negative tier from the stack is floored to 0.
                tiered.mmon$setTier(Math.max(0, MaterialTier.tierOf(ctx.method_8041())));
            }
            // Initialisation happens before the creeper is added to the world.
            creeper.method_5943(sw, sw.method_8404(pos), class_3730.field_16465, null);
            // If the world rejects the creeper, no owner or cooldown is recorded.
            if (!sw.method_8649(creeper)) return class_1269.field_5814;
            // Registra o dono do creeper.
            if (player != null) JokerMinions.setOwner(creeper.method_5667(), player.method_5667());
            // Aptidao do material define o raio da explosao.
            char apt = MaterialAptitude.letterOfStack(ctx.method_8041());
            // Unknown or absent aptitude letters fall back to radius 3.
            int radius = switch (apt) {
                case 'B' -> 5;            // bomba mais forte
                case 'C' -> 2;            // compacta
                case 'D' -> 6;            // maxima
                default -> 3;
            };
            ((CreeperAccessor) creeper).mmon$setExplosionRadius(radius);
            // Mira o hostil vivo mais proximo (sem ser creeper); aptidao C busca mais longe.
            double searchR = apt == 'C' ? 16.0 : 10.0;
            // Picks the nearest match by squared distance. Excluding creepers also keeps the
            // spawned creeper from choosing itself.
            class_1588 prey = sw.method_8390(
                    class_1588.class,
                    creeper.method_5829().method_1014(searchR),
                    e -> e.method_5805() && !(e instanceof class_1548)).stream()
                    .min(Comparator.comparingDouble(creeper::method_5858)).orElse(null);
            if (prey != null) creeper.method_5980(prey);
            // Efeito extra conforme a aptidao.
            if (apt == 'C') {
                // Both effects last 600 ticks at amplifier 1, and both boolean flags are false.
                creeper.method_6092(new class_1293(class_1294.field_5904, 600, 1, false, false));
            } else if (apt == 'D') {
                creeper.method_6092(new class_1293(class_1294.field_5909, 600, 1, false, false));
            }
            // Criativo nao tem CD.
            if (player != null && !player.method_7337()) {
                // Only a non-creative player starts the cooldown; a null player never does.
                player.method_7357().method_7906(this,
                        GadgetTuning.cooldown(BASE_CD, tier, GadgetTuning.quality(ctx.method_8041())));
            }
        }
        return class_1269.method_29236(world.field_9236);
    }
}
