/*
 * Two external events are hooked by reflection so that Mage talents can change them. register
 * first loads the soul-energy loss event class as a presence test, then registerSoulUsage and
 * registerMagicDamage each read the static EVENT field, find a one-argument register method and
 * pass it a dynamic proxy of that method's callback type. Each proxy answers toString, hashCode
 * and equals itself and forwards the first argument of any other call to handleSoulEvent or
 * handleDamageEvent, which read and write the event only through named getters and setters.
 * goetyAvailable is set before either hook is registered, so it stays true even if a later step
 * throws.
 */
package com.milavo.compat.jobs;

import com.milavo.compat.MMONCompat;
import com.milavo.compat.weapons.MmonPoison;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

public class GoetyHooks {

    /**
     * Set only by register once the loss event class loads; read through isGoetyAvailable.
     */
    private static boolean goetyAvailable = false;

    public static void register() {
        try {
            // A ClassNotFoundException or NoClassDefFoundError here goes to the first catch, so
            // neither hook is registered.
            Class.forName("cn.sh1rocu.goety.api.event.ChangeSoulEnergyEvent$Loss");
            goetyAvailable = true;
            
            registerSoulUsage();
            registerMagicDamage();

            MMONCompat.LOGGER.info("[MMON Jobs] Goety hooks registered via reflection (mana_efficiency, magic_damage, arcane_power, elemental_mastery)");
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            MMONCompat.LOGGER.warn("[MMON Jobs] Goety not found, skipping Mage spell hooks");
        } catch (Exception e) {
            MMONCompat.LOGGER.warn("[MMON Jobs] Error registering Goety hooks: {}", e.getMessage());
        }
    }

    private static void registerSoulUsage() throws Exception {
        Class<?> lossEventClass = Class.forName("cn.sh1rocu.goety.api.event.ChangeSoulEnergyEvent$Loss");
        Field eventField = lossEventClass.getField("EVENT");
        // get(null) reads EVENT as a static field, so the class must expose it as a public static
        // field.
        Object event = eventField.get(null);

        Method registerMethod = null;
        // The first public method named register with exactly one parameter is taken, and its
        // parameter type becomes the interface the proxy implements.
        for (Method m : event.getClass().getMethods()) {
            if (m.getName().equals("register") && m.getParameterCount() == 1) {
                registerMethod = m;
                break;
            }
        }

        // Returning here skips only the soul hook; register still goes on to registerMagicDamage
        // afterwards.
        if (registerMethod == null) {
            MMONCompat.LOGGER.warn("[MMON Jobs] Could not find register method on Goety soul event");
            return;
        }

        Class<?> callbackType = registerMethod.getParameterTypes()[0];
        Object proxy = Proxy.newProxyInstance(
            callbackType.getClassLoader(),
            new Class<?>[]{callbackType},
            (proxyObj, method, args) -> {
                // Object methods are answered here without reaching the handler, so the event can
                // store and compare the proxy; equality is identity.
                if (method.getName().equals("toString")) return "MMON_SoulUsageHook";
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxyObj);
                if (method.getName().equals("equals")) return proxyObj == args[0];

                // Any other method call is treated as the event firing, with args[0] as the event
                // object; the proxy always returns null.
                if (args != null && args.length > 0) {
                    handleSoulEvent(args[0]);
                }

                return null;
            }
        );

        registerMethod.invoke(event, proxy);
        MMONCompat.LOGGER.info("[MMON Jobs] Goety soul_usage hook registered successfully");
    }

    /**
     * Lowers the soul cost by the player's mana_efficiency percent. Example: a cost of 20 with
     * mana_efficiency 25 gives (int)(20 × 0.75) = 15; at 100 or more the product is 0 or negative
     * and the floor of 1 applies.
     */
    private static void handleSoulEvent(Object eventObj) {
        try {
            Method getEntity = eventObj.getClass().getMethod("getEntity");
            Object entity = getEntity.invoke(eventObj);
            // Only class_3222 entities get the reduction; for any other entity the event keeps its
            // value.
            if (!(entity instanceof class_3222 player)) return;

            // Mage: mana_efficiency — reduce mana cost by X%
            double manaEfficiency = TalentEffectsHelper.getAnyClassValue(player, "mana_efficiency");
            if (manaEfficiency > 0) {
                Method getSoulChange = eventObj.getClass().getMethod("getSoulChange");
                int originalCost = (int) getSoulChange.invoke(eventObj);
                // The int cast truncates toward zero, so fractional savings are dropped.
                int reducedCost = (int) (originalCost * (1.0 - (manaEfficiency * 0.01)));
                reducedCost = Math.max(1, reducedCost); // Minimum 1 mana cost
                Method setSoulChange = eventObj.getClass().getMethod("setSoulChange", int.class);
                setSoulChange.invoke(eventObj, reducedCost);
            }
        } catch (Exception e) {
            // Silently ignore
        }
    }

    /**
     * Hooks Goety's LivingDamageEvent via reflection to apply magic_damage and arcane_power
     * modifiers when the damage source looks magical.
     */
    private static void registerMagicDamage() throws Exception {
        Class<?> damageEventClass = Class.forName("cn.sh1rocu.goety.api.event.LivingDamageEvent");
        Field eventField = damageEventClass.getField("EVENT");
        Object event = eventField.get(null);

        Method registerMethod = null;
        for (Method m : event.getClass().getMethods()) {
            if (m.getName().equals("register") && m.getParameterCount() == 1) {
                registerMethod = m;
                break;
            }
        }

        // Unlike the soul hook, a missing register method here returns without a log line.
        if (registerMethod == null) return;

        Class<?> callbackType = registerMethod.getParameterTypes()[0];
        Object proxy = Proxy.newProxyInstance(
            callbackType.getClassLoader(),
            new Class<?>[]{callbackType},
            (proxyObj, method, args) -> {
                if (method.getName().equals("toString")) return "MMON_MagicDamageHook";
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxyObj);
                if (method.getName().equals("equals")) return proxyObj == args[0];

                if (args != null && args.length > 0) {
                    handleDamageEvent(args[0]);
                }

                return null;
            }
        );

        registerMethod.invoke(event, proxy);
        MMONCompat.LOGGER.info("[MMON Jobs] Goety magic_damage hook registered successfully");
    }

    /**
     * Applies the Mage damage talents when the source name matches: the percent bonus first, then
     * the flat bonus, so the flat part is not multiplied. Example: 10 damage with magic_damage 20
     * and arcane_power 3 gives 10 × 1.2 + 3 = 15. Any reflective failure is caught and the event
     * keeps its amount.
     */
    private static void handleDamageEvent(Object eventObj) {
        try {
            // Goety LivingDamageEvent exposes getSource(); everything is read via reflection
            Method getSource = eventObj.getClass().getMethod("getSource");
            Object source = getSource.invoke(eventObj);

            // Get the attacker if it's a player
            Method getAttacker = source.getClass().getMethod("getAttacker");
            Object attacker = getAttacker.invoke(source);
            // Only damage whose attacker is a class_3222 is changed.
            if (!(attacker instanceof class_3222 player)) return;

            // Check if the damage source is magical by its name
            Method getName = source.getClass().getMethod("getName");
            String sourceName = (String) getName.invoke(source);
            // The test is a case-sensitive substring match, so "indirectMagic" needs its own
            // entry, because "magic" does not match its capital M.
            if (sourceName.contains("magic") || sourceName.contains("spell") || sourceName.contains("goety") || sourceName.contains("indirectMagic") || sourceName.contains("soul")) {
                // Magic damage detected - apply magic_damage and arcane_power
                Method getAmount = eventObj.getClass().getMethod("getAmount");
                float currentAmount = (float) getAmount.invoke(eventObj);

                // Apply magic_damage: +X% spell damage
                float boosted = currentAmount;
                double magicDmg = TalentEffectsHelper.getAnyClassValue(player, "magic_damage");
                if (magicDmg > 0) {
                    boosted *= (1.0f + (float)(magicDmg * 0.01f));
                }

                // Apply arcane_power: +X flat damage
                double arcanePower = TalentEffectsHelper.getAnyClassValue(player, "arcane_power");
                if (arcanePower > 0) {
                    boosted += (float)(arcanePower);
                }

                // setAmount is called only when at least one talent changed the value.
                if (boosted != currentAmount) {
                    Method setAmount = eventObj.getClass().getMethod("setAmount", float.class);
                    setAmount.invoke(eventObj, boosted);
                }

                // Apply elemental_mastery: extend duration of elemental status effects
                int elemRank = TalentEffectsHelper.getAnyClassRank(player, "elemental_mastery");
                // This talent is read by rank, not by value, and it runs only on damage that
                // passed the source-name test.
                if (elemRank > 0) {
                    // Get the target entity and extend its status effects if applicable
                    try {
                        Method getEntity = eventObj.getClass().getMethod("getEntity");
                        Object targetEntity = getEntity.invoke(eventObj);
                        if (targetEntity instanceof class_1309 target) {
                            // Extend any active status effects by a percentage based on rank
                            double durationMultiplier = 1.0 + (elemRank * 0.05); // +5% duration per rank
                            // The active effects are copied first, so the loop does not iterate
                            // the collection it changes when it re-adds effects.
                            java.util.List<class_1293> effects = new java.util.ArrayList<>(target.method_6026());
                            for (class_1293 effect : effects) {
                                if (isElementalEffect(effect)) {
                                    int currentDuration = effect.method_5584();
                                    int newDuration = (int)(currentDuration * durationMultiplier);
                                    // Because of the int truncation, short effects gain nothing:
                                    // at rank 1 (× 1.05) a 19-tick effect gives 19.95, which
                                    // truncates back to 19 and is skipped.
                                    if (newDuration > currentDuration) {
                                        // A new instance with the same type, amplifier and flags
                                        // but the longer duration is added. Since this runs on
                                        // every matching hit, repeated magic hits keep stretching
                                        // the same effect.
                                        target.method_6092(new class_1293(
                                            effect.method_5579(),
                                            newDuration,
                                            effect.method_5578(),
                                            effect.method_5591(),
                                            effect.method_5581(),
                                            effect.method_5592()
                                        ));
                                    }
                                }
                            }
                            // Also extend burn duration if on fire
                            if (target.method_5809()) {
                                // Fire ticks grow by the same fraction: 200 ticks at rank 2 gain
                                // 20.
                                int extraFireTicks = (int)(target.method_20802() * (durationMultiplier - 1.0));
                                target.method_20803(target.method_20802() + extraFireTicks);
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception e) {
            // Silently ignore
        }
    }

    /**
     * Compares the effect's holder by identity against six fixed class_1294 fields and
     * MmonPoison.VENENO.
     */
    private static boolean isElementalEffect(class_1293 effect) {
        class_6880<class_1291> type = effect.method_5579();
        // Vanilla effects treated as elemental, plus the MMON poison
        if (type == class_1294.field_5909) return true;
        if (type == class_1294.field_5901) return true;
        if (type == class_1294.field_5911) return true;
        if (type == class_1294.field_5912) return true;
        if (type == class_1294.field_5920) return true;
        if (type == class_1294.field_5899) return true;
        if (MmonPoison.VENENO != null && type == MmonPoison.VENENO) return true;
        return false;
    }

    public static boolean isGoetyAvailable() {
        return goetyAvailable;
    }
}
