package com.milavo.compat.weapons;

import com.milavo.compat.invoker.InvokerSummons;
import com.milavo.compat.jobs.MarkManager;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3857;
import net.minecraft.class_3966;

/**
 * Seixo arremessável. Ao atingir um alvo aplica Glowing e o efeito extra da
 * aptidão do material da pedra; as invocações do dono próximas passam a mirar
 * o alvo atingido.
 */
public class RockProjectileEntity extends class_3857 {

    private int tier;            // tier de quem lançou
    /**
     * If setAptitude is never called, the rock applies Glowing only.
     */
    private char aptitude = 'A'; // letra da aptitude do material da pedra

    public RockProjectileEntity(class_1299<? extends RockProjectileEntity> type, class_1937 world) {
        super(type, world);
    }

    public RockProjectileEntity(class_1937 world, class_1309 owner) {
        super(ModEntities.ROCK_PROJECTILE, owner, world);
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public void setAptitude(char aptitude) {
        this.aptitude = aptitude;
    }

    @Override
    protected class_1792 method_16942() {
        return class_1802.field_20391;
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        if (method_37908().field_9236) {
            return; // efeitos só no servidor
        }
        if (!(hit.method_17782() instanceof class_1309 target)) {
            return;
        }

        // Every effect, Glowing included, needs a server-player owner. Any other owner does
        // nothing.
        if (method_24921() instanceof class_3222 sp) {
            // não afeta as próprias invocações do dono
            if (InvokerSummons.isOwnedBy(target, sp)) {
                return;
            }
            // efeito base: todo seixo aplica Glowing
            target.method_6092(new class_1293(class_1294.field_5912, 200, 0, false, true));
            // efeito extra conforme a aptidão do material
            float mag = Math.max(0, Math.min(10, tier)) / 10.0F;
            switch (aptitude) {
                case 'B': // empurrão
                    target.method_6005(0.6 + mag, method_23317() - target.method_23317(),
                            method_23321() - target.method_23321());
                    break;
                case 'C': // Weakness
                    // This uses the raw tier: tier 5 gives 160 ticks.
                    target.method_6092(new class_1293(class_1294.field_5911, 100 + tier * 12, 0, false, true));
                    break;
                case 'D': // marca o alvo
                    // The mark strength is 0.15 at tier 0 and 0.40 at tier 10.
                    MarkManager.mark(target, 0.15F + mag * 0.25F, 120);
                    break;
                default: // A: sem extra
            }
            // invocações próximas do dono passam a mirar o alvo atingido
            for (class_1308 meu : InvokerSummons.nearby(sp, 24.0)) {
                meu.method_5980(target);
            }
            if (method_37908() instanceof class_3218 sw) {
                sw.method_14199(class_2398.field_11205, method_23317(), method_23318(), method_23321(), 10, 0.1, 0.1,
                        0.1, 0.2);
            }
        }
    }
}
