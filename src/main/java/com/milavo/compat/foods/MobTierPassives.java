package com.milavo.compat.foods;

import com.milavo.compat.weapons.ReflectGuard;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_3218;

/**
 * Habilidades passivas dos mobs "tiered" (tier &gt; 0), escalonadas pelo config de scaling:
 * <ul>
 *   <li><b>regeneração</b> — cura por segundo</li>
 *   <li><b>espinhos</b> — devolve uma fração do dano recebido ao atacante (melee)</li>
 *   <li><b>couraça</b> — reduz o dano recebido (cap 75%)</li>
 *   <li><b>esquiva</b> — chance de anular o golpe</li>
 * </ul>
 * Bosses e mobs sem tier ficam de fora.
 */
public final class MobTierPassives {

    private MobTierPassives() {}

    private static int tierOf(class_1309 self) {
        if (self instanceof class_1308 && self instanceof MmonTiered t) return t.mmon$getTier();
        return -1;
    }

    private static boolean isBoss(class_1309 self) {
        return self.method_5752().contains("mmon_boss");
    }

    /**
     * Esquiva/espinhos/couraça aplicados ao RECEBER dano. Retorna o dano final: 0 em esquiva, possivelmente
     * reduzido em couraça. Espinhos só valem pra dano melee (fonte direta == atacante) e nunca sobre reflexo.
     */
    public static float onMobHurt(class_1309 self, class_1282 source, float amount) {
        // Zero or negative damage comes back unchanged, so no passive can fire on an empty hit.
        if (amount <= 0f) return amount;
        int tier = tierOf(self);
        // tierOf gives -1 unless the entity is both class_1308 and MmonTiered, so untiered mobs,
        // tier 0 and anything tagged "mmon_boss" take the raw amount.
        if (tier <= 0 || isBoss(self)) return amount;
        MobScalingConfig cfg = MobScalingConfig.get();
        if (cfg == null || !cfg.enabled()) return amount;

        // esquiva — chance de anular
        double esquiva = cfg.passiveScale("esquiva", tier);
        // Dodge rolls only when the source has an attacker. It runs before thorns and armor, so a
        // dodged hit reflects nothing.
        if (esquiva > 0 && source.method_5529() != null && self.method_59922().method_43058() < esquiva) {
            if (self.method_37908() instanceof class_3218 sw)
                sw.method_14199(class_2398.field_11205, self.method_23317(), self.method_23323(0.6), self.method_23321(),
                        6, 0.3, 0.3, 0.3, 0.02);
            return 0f;
        }

        // espinhos — devolve dano melee ao atacante
        double espinhos = cfg.passiveScale("espinhos", tier);
        // Thorns use the amount before the armor cut. For example, 10 damage with espinhos 0.2
        // sends 2 back. Reflected damage is never reflected again, so two thorned mobs cannot keep
        // trading hits.
        if (espinhos > 0 && !ReflectGuard.ehReflexo(source)
                && source.method_5526() == source.method_5529()
                && source.method_5529() instanceof class_1309 attacker && attacker != self) {
            attacker.method_5643(self.method_48923().method_48818(self), (float) (amount * espinhos));
        }

        // couraça — reduz dano recebido (cap 75%)
        double couraca = cfg.passiveScale("couraca", tier);
        // The cap keeps at least 25% of the damage: couraca 0.9 is treated as 0.75, so 8 damage
        // becomes 2.
        if (couraca > 0) amount *= (float) (1.0 - Math.min(0.75, couraca));

        return amount;
    }

    /** Regeneração do mob com tier, enquanto não estiver com a vida cheia. */
    public static void tickRegen(class_1308 mob, int tier, MobScalingConfig cfg) {
        // cfg must be non-null here, because this method does not check it the way onMobHurt does.
        // The full per-second rate holds only if this is called twice per second.
        if (tier <= 0 || mob.method_6032() >= mob.method_6063()) return;
        double porSegundo = cfg.passiveScale("regeneracao", tier);
        if (porSegundo <= 0) return;
        // cura metade do "por segundo" a cada chamada.
        mob.method_6025((float) (porSegundo * 0.5));
    }

    /** Se o mob desse tier tem regeneração e, portanto, precisa do tick. */
    public static boolean precisaDeTick(int tier, MobScalingConfig cfg) {
        // Callers can skip the regen tick for tiers whose regeneration scales to zero or less.
        return tier > 0 && cfg.passiveScale("regeneracao", tier) > 0;
    }
}
