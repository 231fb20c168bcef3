package com.milavo.compat.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.milavo.compat.battletable.Reagents;
import com.milavo.compat.weapons.MaterialTier;
import com.milavo.compat.weapons.ModComponents;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Nome composto para armas e ferramentas do mod, no padrão:
 *   "[Instável] [Reagente] [Material] [Tipo]"
 *
 * 💡 Separamos o material do tipo tirando o prefixo "material_" do id
 * (ex.: "iron_scythe" → material "Iron", tipo "Scythe"); o tipo vem por último.
 */
@Mixin(class_1792.class)
public class ItemNameMixin {

    /** Nome de reagente padrão por tier, usado quando o item não tem reagente gravado. */
    private static final String[] TIER_REAGENT = {
            "Amethyst","Quartz","Blaze","Prismarine","Ender","Ghast",
            "Chorus","Endrod","Echo","Wither","Dragon"};

    @ModifyReturnValue(method = "getName(Lnet/minecraft/item/ItemStack;)Lnet/minecraft/text/Text;", at = @At("RETURN"))
    private class_2561 mmon$customName(class_2561 original, class_1799 stack) {
        class_1792 self = (class_1792)(Object)this;
        class_2960 id = class_7923.field_41178.method_10221(self);
        // Items outside the "mmon-compat" namespace keep their vanilla name.
        if (id == null || !"mmon-compat".equals(id.method_12836())) return original;
        String path = id.method_12832();
        // semente/muda: prefixo "[Tx]" na cor do TIER antes do nome.
        if (path.startsWith("semente_") || path.startsWith("muda_")) {
            // e.g. "semente_milho_t3" gives t = 3 and prefix "§b[T3] "; tiers above 10 use the
            // last color.
            int t = mmon$tierSufixo(path);
            if (t >= 0) {
                return class_2561.method_43470("§" + TIER_CODE[Math.min(TIER_CODE.length-1, t)] + "[T" + t + "] §r")
                        .method_10852(class_2561.method_48321(self.method_7866(stack), title(path)));
            }
        }
        // Items without a category get only the underscore-to-title form of their id.
        if (!MaterialTier.hasCategory(path)) return class_2561.method_48321(self.method_7866(stack), title(path));

        String mat = MaterialTier.materialKey(stack);
        // e.g. path "iron_scythe" with mat "iron" gives type "scythe"; if mat is not a prefix, the
        // whole path is the type.
        String type = (mat != null && path.length() > mat.length() && path.startsWith(mat + "_"))
                ? path.substring(mat.length() + 1) : path;
        int tier = MaterialTier.tierOf(stack);
        StringBuilder sb = new StringBuilder();
        // Reagent name stored on the stack
        String reagent = stack.method_57824(ModComponents.REAGENT);
        String reagentName;
        if (reagent != null && !reagent.isEmpty()) {
            Reagents.Reagent r =
                    Reagents.byKey(reagent);
            // An unknown reagent key is still shown, title-cased from the raw key.
            reagentName = r != null ? r.display() : title(reagent);
        } else {
            // With no stored reagent, the tier picks a default name, clamped to "Dragon" above
            // tier 10; negative tiers get none.
            reagentName = tier >= 0 ? TIER_REAGENT[Math.min(TIER_REAGENT.length-1, tier)] : null;
        }
        if (Boolean.TRUE.equals(stack.method_57824(ModComponents.UNSTABLE))) sb.append("Instável ");
        if (reagentName != null) sb.append(reagentName).append(' ');
        // The material is only named when it differs from the type.
        if (mat != null && !mat.equals(type)) sb.append(title(mat)).append(' ');
        sb.append(title(type));
        // trim drops a trailing space left when title(type) is empty.
        return class_2561.method_43470(sb.toString().trim());
    }

    /**
     * Indexed by tier 0-10 as a § color code, one entry per TIER_REAGENT name.
     */
    private static final char[] TIER_CODE = {'7','f','a','b','9','d','5','6','c','4','e'};
    /** Sufixo "_tN" no id da planta → índice de tier; -1 se ausente. */
    private static int mmon$tierSufixo(String path) {
        // The last "_t" is used, so "muda_x_t12" gives 12; a non-numeric tail like "_tomato" gives
        // -1.
        int i = path.lastIndexOf("_t");
        if (i < 0) return -1;
        try { return Integer.parseInt(path.substring(i + 2)); } catch (NumberFormatException e) { return -1; }
    }

    /** "iron_scythe" → "Iron Scythe". */
    private static String title(String s) {
        StringBuilder b = new StringBuilder();
        for (String p : s.split("_")) {
            // Empty parts from doubled or edge underscores are skipped, so "a__b" gives "A B".
            if (p.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return b.toString();
    }
}
