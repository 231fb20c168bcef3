package com.milavo.compat.weapons;

import com.milavo.compat.battletable.Affix;
import com.milavo.compat.battletable.Reagents;
import com.milavo.compat.battletable.Woods;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * Sorteio de equipamento aleatório por tier. O material é sorteado entre todos os
 * materiais cadastrados naquele tier para a categoria pedida (picareta, espada...), e o
 * item sai montado com madeira, reagente, affix e stats mecânicos.
 *
 * Identificadores de sorteio têm a forma {@code _gear:tier:categoria}; servem para rótulo
 * legível e para o ícone que alterna entre os materiais candidatos.
 */
public final class RandomGear {
    private RandomGear() {}

    /** Item é equipamento da mod (categoria conhecida e tier de material válido)? */
    public static boolean isGear(class_1799 stack) {
        // A null or empty stack is never gear.
        if (stack == null || stack.method_7960()) return false;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (!MaterialTier.hasCategory(id.method_12832())) return false;
        // Both tests must pass: the id path must name a known category and the material tier must
        // be non-negative.
        return MaterialTier.tierOf(stack) >= 0;
    }

    /**
     * Monta o item sorteado: aplica madeira e reagente sorteados do tier do item, rola o
     * affix sobre os modificadores de atributo e carimba os stats mecânicos.
     */
    public static class_1799 montar(class_1799 stack,
                                    class_5819 rng) {
        // A negative tier is clamped to 0, so montar also accepts stacks that isGear rejects on
        // tier.
        int tier = Math.max(0, MaterialTier.tierOf(stack));
        // Madeira e reagente (só os com efeito de combate) sorteados do pool do tier.
        List<Woods.Wood> woods =
                Woods.upToTier(Math.max(1, tier));
        // An empty pool leaves the component unset rather than failing.
        if (!woods.isEmpty())
            stack.method_57379(ModComponents.WOOD, woods.get(rng.method_43048(woods.size())).key());
        List<String> reags = new ArrayList<>();
        for (Reagents.Reagent r : Reagents.upToTier(tier))
            if (Reagents.hasCombatEffect(r.key()))
                reags.add(r.key());
        if (!reags.isEmpty())
            stack.method_57379(ModComponents.REAGENT, reags.get(rng.method_43048(reags.size())));
        // Affix sorteado sobre os modificadores de atributo + qualidade.
        class_9285 base = stack.method_57824(class_9334.field_49636);
        // Items with no attribute modifiers skip the affix roll and never receive a QUALITY
        // component.
        if (base != null && !base.comp_2393().isEmpty()) {
            Affix.Result rolled =
                    Affix.roll(base, tier, rng);
            stack.method_57379(class_9334.field_49636, rolled.component().method_58423(false));
            stack.method_57379(ModComponents.QUALITY, rolled.quality());
        }
        // Grava os stats mecânicos DEPOIS da qualidade.
        WeaponStatsMigration.carimbar(stack);
        return stack;
    }

    /** Nome legível da categoria (pt-br). */
    public static String categoriaNome(String cat) {
        // Known categories get fixed names. Any other key is title-cased per underscore part, e.g.
        // "war_fan" becomes "War Fan", and empty parts are dropped, so "a__b" becomes "A B".
        return switch (cat) {
            case "sword" -> "Espada"; case "axe" -> "Machado"; case "pickaxe" -> "Picareta";
            case "shovel" -> "Pá"; case "hoe" -> "Enxada"; case "shears" -> "Tesoura";
            case "fishing_rod" -> "Vara de pescar"; case "helmet" -> "Elmo";
            case "chestplate" -> "Peitoral"; case "leggings" -> "Calças"; case "boots" -> "Botas";
            case "bow" -> "Arco"; case "crossbow" -> "Besta"; case "shield" -> "Escudo";
            case "katana" -> "Katana"; case "cleaver" -> "Cutelo"; case "scythe" -> "Foice";
            case "dagger" -> "Adaga"; case "spear" -> "Lança"; case "quarterstaff" -> "Bastão";
            case "gloves" -> "Luvas"; case "hammer" -> "Martelo"; case "mace" -> "Maça";
            case "wand" -> "Varinha"; case "staff" -> "Cajado"; case "book" -> "Tomo";
            case "medalion" -> "Medalhão"; case "symbol" -> "Símbolo"; case "drum" -> "Tambor";
            case "lyre" -> "Lira"; case "horn" -> "Trompa";
            default -> {
                StringBuilder b = new StringBuilder();
                for (String p : cat.split("_")) {
                    if (p.isEmpty()) continue;
                    if (b.length() > 0) b.append(' ');
                    b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
                }
                yield b.toString();
            }
        };
    }

    /** Rótulo legível de um identificador {@code _gear:tier:categoria} (ou null se não é). */
    public static String prettyGearId(String id) {
        if (id == null || !id.startsWith("_gear:")) return null;
        String[] p = id.split(":");
        // A malformed id still gets a generic label. p[1] is not checked as a number here, so
        // "_gear:5:sword" becomes "Espada T5 (material sorteado)".
        if (p.length < 3) return "Equipamento (material sorteado)";
        return categoriaNome(p[2]) + " T" + p[1] + " (material sorteado)";
    }

    /** Todos os itens candidatos a um sorteio {@code _gear:tier:categoria} ({@code <mat>_<cat>}). */
    public static List<class_1792> candidates(String gearId) {
        List<class_1792> pool = new ArrayList<>();
        if (gearId == null || !gearId.startsWith("_gear:")) return pool;
        String[] p = gearId.split(":");
        if (p.length < 3) return pool;
        // A non-numeric tier yields an empty pool. Parts after the category are ignored.
        int tier; try { tier = Integer.parseInt(p[1]); } catch (NumberFormatException e) { return pool; }
        // Candidates are mmon-compat:<material>_<category> for each material of exactly this tier,
        // in ModItems.materials() order. Pairs that were never registered are skipped.
        for (String mat : ModItems.materials()) {
            if (MaterialTier.tierForKey(mat) != tier) continue;
            class_7923.field_41178
                    .method_17966(class_2960.method_60655("mmon-compat", mat + "_" + p[2]))
                    .ifPresent(pool::add);
        }
        return pool;
    }

    /** Item que alterna entre os materiais candidatos (troca a cada 800 ms). */
    public static class_1799 cyclingIcon(String gearId) {
        List<class_1792> c = candidates(gearId);
        if (c.isEmpty()) return class_1799.field_8037;
        // The index comes from wall-clock time, so every icon for the same id shows the same item.
        // With 3 candidates it steps 0,1,2,0 every 800 ms.
        int i = (int) ((System.currentTimeMillis() / 800L) % c.size());
        return new class_1799(c.get(i));
    }

    /**
     * Sorteio por CATEGORIA dentro do tier: sorteia o MATERIAL do tier para a categoria e
     * monta o item na hora com {@link #montar}. Vazio se não há candidatos.
     */
    public static class_1799 porCategoria(int tier, String categoria,
            class_5819 rng) {
        // Builds the same pool as candidates(). Both must stay in step so the icon shows what can
        // be rolled.
        List<class_1792> pool = new ArrayList<>();
        for (String mat : ModItems.materials()) {
            if (MaterialTier.tierForKey(mat) != tier) continue;
            class_7923.field_41178
                    .method_17966(class_2960.method_60655("mmon-compat", mat + "_" + categoria))
                    .ifPresent(pool::add);
        }
        if (pool.isEmpty()) return class_1799.field_8037;
        class_1799 stack = new class_1799(
                pool.get(rng.method_43048(pool.size())));
        return montar(stack, rng);
    }

}
