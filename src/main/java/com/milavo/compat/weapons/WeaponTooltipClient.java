/*
 * Builds tooltip lines for item stacks through three callbacks on the Fabric tooltip event. The
 * first adds the instability warning just under the item name, plus the active-ability lines for
 * items outside the "mmon-compat" namespace. The second handles only mod items: seeds and saplings
 * get a planting hint read from the tier suffix of their id, and other tiered items get stats,
 * tier, quality and one shared "Efeitos:" section. The third describes the food buff.
 * appendWeaponActive is shared by the first two, and their namespace checks split items so each
 * stack gets its active lines once.
 */
package com.milavo.compat.weapons;

import com.milavo.compat.battletable.Enchants;
import com.milavo.compat.battletable.Reagents;
import com.milavo.compat.battletable.Woods;
import com.milavo.compat.foods.FoodBuffs;
import com.milavo.compat.foods.ReagentFoodEffects;
import com.milavo.compat.foods.SeasoningEffects;
import com.milavo.compat.jobs.client.ClassClientState;

import java.util.LinkedHashSet;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

/**
 * Tooltips dos itens: marcador ⚠ Instável, ativa da arma com o bônus das
 * classes do jogador, stats/Tier/qualidade/efeitos dos itens do mod, dica de
 * plantio de sementes e mudas, e o buff de comida.
 */
public final class WeaponTooltipClient {
    private WeaponTooltipClient() {}

    /** Contexto do reagente pela família do item: armadura, ferramenta ou arma. */
    private static String reagentContextForType(String path) {
        // Only these suffixes count as armor or tool, and every other path falls through to
        // "arma". For example, "iron_axe" returns "arma" because "_axe" is not in the tool list.
        if (path.endsWith("_helmet") || path.endsWith("_chestplate")
                || path.endsWith("_leggings") || path.endsWith("_boots")) return "armadura";
        if (path.endsWith("_pickaxe") || path.endsWith("_shovel") || path.endsWith("_hoe")
                || path.endsWith("_fishing_rod") || path.endsWith("_shears")) return "ferramenta";
        return "arma";
    }

    /** Nome de exibição da classe pelo id (fallback: o próprio id). */
    private static String className(String classId) {
        // Linear scan over the client's class definitions. A matching id with a null displayName
        // keeps scanning and ends by returning the raw id.
        for (ClassClientState.ClassDef d : ClassClientState.getClassDefs()) {
            if (d.id.equals(classId) && d.displayName != null) return d.displayName;
        }
        return classId;
    }

    /** Linhas "✦ Ativa" do item + bônus de cada classe do jogador. */
    private static void appendWeaponActive(class_1799 stack, List<class_2561> lines) {
        // describe's array is read as name at 0, description at 1 and cooldown seconds at 2.
        String atype = WeaponActives.typeOf(stack);
        String[] act = WeaponActives.describe(atype);
        // A null description means the item has no active, so the class bonus lines are skipped
        // too.
        if (act == null) return;
        lines.add(class_2561.method_43470("✦ Ativa: " + act[0] + " §8(CD " + act[2] + "s)")
                .method_27692(class_124.field_1076));
        lines.add(class_2561.method_43470("  " + act[1]).method_27692(class_124.field_1064));
        // Class bonuses are listed only once the player has a first class.
        if (!ClassClientState.hasClass()) return;
        // The second slot is null without a second class. It is still passed to classBonus, and
        // any null bonus is skipped.
        String[] ids = {ClassClientState.getClassId(),
                ClassClientState.hasSecondClass() ? ClassClientState.getSecondClassId() : null};
        for (String cid : ids) {
            String bonus = WeaponActives.classBonus(cid, atype);
            if (bonus == null) continue;
            lines.add(class_2561.method_43470("🎯 " + className(cid) + ": " + bonus)
                    .method_27692(class_124.field_1065));
        }
    }

    public static void register() {
        // Marcador de instabilidade (comida → mana; resto → vida) e ativa dos
        // itens de fora do mod.
        ItemTooltipCallback.EVENT.register((stack, ctx, type, lines) -> {
            // Boolean.TRUE.equals treats a missing component (null) as false without unboxing.
            if (Boolean.TRUE.equals(stack.method_57824(ModComponents.UNSTABLE))) {
                // Food is told apart by having a FOOD_BUFF while having no material tier (tierOf
                // below 0). It gets the mana text, and everything else gets the health text.
                boolean comidaI = stack.method_57824(ModComponents.FOOD_BUFF) != null
                        && MaterialTier.tierOf(stack) < 0;
                // posição 1 = logo abaixo do nome
                lines.add(1, class_2561.method_43470(comidaI
                        ? "§d⚠ Instável: buff +1 tier · §c−20% mana máx enquanto durar"
                        : "§d⚠ Instável: conta +1 tier em tudo · §c−5% vida máx equipado"));
            }
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            // Mod items are excluded here because the second callback adds their active after the
            // stat lines.
            if (id != null && !"mmon-compat".equals(id.method_12836())) {
                appendWeaponActive(stack, lines);
            }
        });

        // Itens do mod: dica de plantio (sementes/mudas) ou stats + Tier +
        // qualidade + efeitos.
        ItemTooltipCallback.EVENT.register((stack, ctx, type, lines) -> {
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            // Everything below runs only for items registered under the mod's own namespace.
            if (id == null || !"mmon-compat".equals(id.method_12836())) return;
            String sPath = id.method_12832();
            if (sPath.startsWith("semente_") || sPath.startsWith("muda_")) {
                // Tier lido do sufixo "_tN" do id.
                int i = sPath.lastIndexOf("_t");
                int t = -1;
                try { t = Integer.parseInt(sPath.substring(i + 2)); } catch (Exception ignore) {}
                if (t >= 0) {
                    if (sPath.startsWith("semente_")) lines.add(class_2561.method_43470(
                            "§7🌱 Precisa de terra arada §eT" + t + "§7+ (enxada T" + t + ")"));
                    else lines.add(class_2561.method_43470(
                            "§7🌳 Fora de claim: bioma §eT" + t + "§7+ · §ano seu claim: qualquer bioma §7(cap por chunk)"
                            + (t >= 5 ? " §8(no claim: sob vidro ígneo)" : "")));
                }
                // Seeds and saplings stop here whether or not a tier was parsed, so they never
                // show stats.
                return;
            }
            int tier = MaterialTier.tierOf(stack);
            // Items without a material tier get nothing more from this callback.
            if (tier < 0) return;
            String path = id.method_12832();

            // Damage and speed start at the player's base values of 1 and 4, and each matching
            // modifier amount is added. For example, +5 damage and −2.4 speed display as "6.0 Dano
            // 1.60 Vel. Ataque". The other stats start at 0 and show only the summed modifiers.
            double dmg = 1, spd = 4, range = 0, move = 0, kb = 0, def = 0;
            var comp = stack.method_57824(net.minecraft.class_9334.field_49636);
            if (comp != null) {
                for (var e : comp.comp_2393()) {
                    double v = e.comp_2396().comp_2449();
                    // Attributes are compared by identity of the underlying attribute object that
                    // holder entries point to.
                    var attr = e.comp_2395().comp_349();
                    if (attr == class_5134.field_23721.comp_349()) dmg += v;
                    else if (attr == class_5134.field_23723.comp_349()) spd += v;
                    else if (attr == class_5134.field_47759.comp_349()) range += v;
                    else if (attr == class_5134.field_23719.comp_349()) move += v;
                    else if (attr == class_5134.field_23722.comp_349()) kb += v;
                    else if (attr == class_5134.field_23724.comp_349()) def += v;
                }
            }
            // Bows and crossbows ignore the summed modifiers and show arrow damage looked up by
            // weapon kind and tier.
            boolean ranged = path.endsWith("_bow") || path.endsWith("_crossbow");
            if (ranged) {
                // Arco/besta: mostra o dano da flecha pelo tier.
                double flecha = WeaponStats.arrowDamage(
                        path.endsWith("_crossbow") ? "crossbow" : "bow", tier);
                lines.add(class_2561.method_43470(
                        String.format(" %.1f Dano de Flecha (×velocidade)", flecha))
                        .method_27692(class_124.field_1077));
            } else {
                lines.add(class_2561.method_43470(
                        String.format(" %.1f Dano   %.2f Vel. Ataque", dmg, spd))
                        .method_27692(class_124.field_1077));
                var s = new StringBuilder();
                // Secondary stats appear only when nonzero, all on one line.
                if (range != 0) s.append(String.format(" %+.1f Alcance", range));
                // Movement is a fraction shown as a percentage, so 0.1 displays as "+10%
                // Movimento".
                if (move != 0) s.append(String.format(" %+.0f%% Movimento", move * 100));
                if (kb != 0) s.append(String.format(" %+.1f Repulsão", kb));
                if (def != 0) s.append(String.format(" %+.1f Defesa", def));
                if (s.length() > 0) lines.add(class_2561.method_43470(s.toString())
                        .method_27692(class_124.field_1077));
            }
            appendWeaponActive(stack, lines);

            lines.add(class_2561.method_43470("Tier " + tier).method_27692(class_124.field_1080));
            Float q = stack.method_57824(ModComponents.QUALITY);
            if (q != null) {
                // Quality is rounded before banding. For example, 84.6 becomes 85 and takes the
                // top color, 50 to 84 takes the middle one, and lower values take the last.
                int pct = Math.round(q);
                class_124 c = pct >= 85 ? class_124.field_1065 : pct >= 50 ? class_124.field_1060 : class_124.field_1080;
                lines.add(class_2561.method_43470("Qualidade: " + pct + "%").method_27692(c));
            }

            // Aptidões: a do material primeiro, depois as selecionadas no item.
            boolean header = false;
            // Aptitude lines appear only when the item's path maps to a known aptitude type.
            String wtype = AptitudeInfo.typeOf(path);
            if (wtype != null) {
                // Insertion order keeps the material's letter first. The set drops a selected
                // aptitude whose first letter matches one already present.
                var apts = new LinkedHashSet<Character>();
                char matApt = MaterialAptitude.letterOfStack(stack);
                // '\0' marks a material with no aptitude letter.
                if (matApt != '\0') apts.add(matApt);
                var sel = stack.method_57824(ModComponents.APTITUDES);
                if (sel != null) for (String aptitude : sel)
                    if (aptitude != null && !aptitude.isEmpty())
                        apts.add(Character.toUpperCase(aptitude.charAt(0)));
                for (char letter : apts) {
                    String description = AptitudeInfo.describe(wtype, letter);
                    // Letters with no description for this type are skipped and do not trigger the
                    // header.
                    if (description == null) continue;
                    // The header flag makes "Efeitos:" appear once, before the first effect of any
                    // kind, and never when the item has no effects.
                    if (!header) { lines.add(class_2561.method_43470("Efeitos:").method_27692(class_124.field_1065)); header = true; }
                    lines.add(class_2561.method_43470("  " + description).method_27692(class_124.field_1075));
                }
            }
            // Reagente, madeira e encantos entram na mesma seção "Efeitos:".
            String reagent = stack.method_57824(ModComponents.REAGENT);
            if (reagent != null && !reagent.isEmpty()) {
                // Unknown reagent keys produce no line.
                var rg = Reagents.byKey(reagent);
                if (rg != null) {
                    if (!header) { lines.add(class_2561.method_43470("Efeitos:").method_27692(class_124.field_1065)); header = true; }
                    // The reagent's effect text depends on whether the path reads as armor, tool
                    // or weapon.
                    lines.add(class_2561.method_43470("  " + rg.effect(reagentContextForType(path))
                            + " §8(reagente)").method_27692(class_124.field_1076));
                }
            }
            String wood = stack.method_57824(ModComponents.WOOD);
            if (wood != null && !wood.isEmpty()) {
                // Unknown wood keys are skipped in the same way as unknown reagents.
                var wd = Woods.byKey(wood);
                if (wd != null) {
                    if (!header) { lines.add(class_2561.method_43470("Efeitos:").method_27692(class_124.field_1065)); header = true; }
                    lines.add(class_2561.method_43470("  " + Woods.effectFor(wood,
                            reagentContextForType(path)) + " §8(madeira)")
                            .method_27692(class_124.field_1065));
                }
            }
            for (String encId : EnchantHelper.list(stack)) {
                var en = Enchants.byId(encId);
                // Enchant ids without a definition are skipped silently.
                if (en == null) continue;
                if (!header) { lines.add(class_2561.method_43470("Efeitos:").method_27692(class_124.field_1065)); header = true; }
                lines.add(class_2561.method_43470("  ✦ " + en.display() + ": " + en.effect())
                        .method_27692(class_124.field_1064));
            }
        });

        // Bem Alimentado: buff da comida, reagente, tempero e duração.
        ItemTooltipCallback.EVENT.register((stack, ctx, type, lines) -> {
            var fb = stack.method_57824(ModComponents.FOOD_BUFF);
            if (fb == null) return;
            var def = FoodBuffs.ALL.get(fb.effect());
            // An effect id missing from FoodBuffs.ALL is shown raw as the name, and its value line
            // is skipped below.
            String name = def != null ? def.name() : fb.effect();
            // Quality 1 and 2 get a label, and any other value gets none.
            String star = switch (fb.quality()) {
                case 1 -> " §a[Boa]"; case 2 -> " §b[Excelente]"; default -> ""; };
            lines.add(class_2561.method_43470("✦ Bem Alimentado").method_27692(class_124.field_1065));
            lines.add(class_2561.method_43470("  " + name + " §7T" + fb.tier() + star)
                    .method_27692(class_124.field_1054));
            if (def != null) lines.add(class_2561.method_43470("  "
                    + FoodBuffs.describe(fb.effect(), def.value(fb))).method_27692(class_124.field_1080));
            // Reagent and seasoning lines are added only when their lookups return a definition.
            var rd = ReagentFoodEffects.get(fb.reagent());
            if (rd != null) lines.add(class_2561.method_43470("  + "
                    + ReagentFoodEffects.describe(rd, fb.tier(), fb.quality())
                    + " §8(reagente)").method_27692(class_124.field_1076));
            var sd = SeasoningEffects.get(fb.seasoning());
            if (sd != null) lines.add(class_2561.method_43470("  + "
                    + SeasoningEffects.describe(sd, fb.tier(), fb.quality())
                    + " §8(tempero)").method_27692(class_124.field_1060));
            // Duração já com o multiplicador de qualidade.
            int dur = (int) Math.round(fb.duration() * fb.qualityMult());
            lines.add(class_2561.method_43470(String.format(
                    "  §8dura ~%dmin%02ds ao comer/beber",
                    dur / 60, dur % 60)).method_27692(class_124.field_1063));
        });
    }
}
