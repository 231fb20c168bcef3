package com.milavo.compat.wallet;

import com.milavo.compat.battletable.Woods;
import com.milavo.compat.foods.BiomeTiers;
import com.milavo.compat.foods.ModFish;
import com.milavo.compat.foods.ModOrchard;
import com.milavo.compat.foods.RadialBiomes;
import com.milavo.compat.mining.ModOres;
import com.milavo.compat.mining.OreGen;
import com.milavo.compat.networking.MmonPayloads;
import com.milavo.compat.travel.TpBiomasBlock;
import com.milavo.compat.woods.ModWoods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1959;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Biomas de cada item da Wiki de Tiers: para cada bioma do overworld do registry, o tier dele
 * ({@link BiomeTiers}) e as escolhas por bioma (minério por {@link ModOres#pick}, madeiras por
 * {@link ModWoods#pickPair}, peixes e pomar por {@link ModFish#biomePair} /
 * {@link ModOrchard#biomePair}, que seguem o {@code biome_design.json}) dão em que biomas cada
 * item aparece. Vai pro cliente em {@link MmonPayloads.SyncTierBiomas}: contagem, depois pares
 * (id do item, texto dos biomas de até 2000 caracteres).
 */
public final class TierBiomas {

    private TierBiomas() {}

    /** Limite do texto de biomas de um item (o cliente lê com o mesmo limite). */
    private static final int MAX_TEXTO = 2000;

    /** Envia ao jogador os biomas por item. */
    public static void sync(class_3222 player) {
        Map<String, Set<String>> porItem = monta(player.method_5682());
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(porItem.size());
        for (Map.Entry<String, Set<String>> e : porItem.entrySet()) {
            buf.method_10814(e.getKey());
            buf.method_10788(texto(e.getKey(), e.getValue()), MAX_TEXTO);
        }
        ServerPlayNetworking.send(player, new MmonPayloads.SyncTierBiomas(MmonPayloads.toBytes(buf)));
    }

    /** item id → nomes dos biomas onde ele aparece (ordenados). */
    private static Map<String, Set<String>> monta(MinecraftServer server) {
        Map<String, Set<String>> out = new TreeMap<>();
        List<String> biomas = new ArrayList<>();
        class_2378<class_1959> registro = server.method_30611().method_30530(class_7924.field_41236);
        registro.method_40270().forEach(e -> biomas.add(RadialBiomes.idDe(e)));
        // Com o plano radial ligado, os biomas próprios da overworld só entram no mundo com
        // "incluirProprios" (ou na vitrine da grade).
        boolean semProprios = BiomeTiers.radialEnabled() && !BiomeTiers.radialInclueProprios()
                && !BiomeTiers.gradeEnabled();
        for (String id : biomas) {
            if (!overworld(id)) continue;
            if (semProprios && id.startsWith("mmon-compat:")) continue;
            int t = BiomeTiers.tierOf(id);
            String nome = TpBiomasBlock.titulo(id);
            for (ModOres.Ore o : ModOres.ALL) {
                if (o.tier() == t && ModOres.pick(id, o.kind()) == o.slot())
                    add(out, "mmon-compat:" + o.key() + "_ore", nome);
            }
            int[] par = ModWoods.pickPair(id);
            for (ModWoods.WoodDef d : ModWoods.ALL) {
                if (d.tier() == t && (par[0] == d.slot() || par[1] == d.slot()))
                    add(out, Woods.itemId(d.key()).toString(), nome);
            }
            if (t >= 1 && t <= 10) {
                for (int slot : ModOrchard.biomePair(id))
                    add(out, "mmon-compat:" + ModOrchard.fruitId(ModOrchard.MECHS.get(slot), t), nome);
            }
            if (t >= ModFish.MIN_TIER && t <= ModFish.MAX_TIER) {
                for (String sp : ModFish.biomePair(id))
                    add(out, "mmon-compat:" + ModFish.idFor(sp, t), nome);
            }
        }
        return out;
    }

    private static void add(Map<String, Set<String>> out, String item, String bioma) {
        out.computeIfAbsent(item, k -> new TreeSet<>()).add(bioma);
    }

    /** Biomas da overworld: fora do Nether e do End (vanilla, Incendium, Nullscape e os próprios). */
    private static boolean overworld(String id) {
        if (id.isEmpty() || id.endsWith(":the_void")) return false;
        if (OreGen.isNetherBiome(id) || id.startsWith("mmon-compat:nether/")) return false;
        return !OreGen.isEndBiome(id) && !id.startsWith("mmon-compat:end/");
    }

    /** Nomes separados por vírgula, cortados antes de 2000 caracteres ("… +N"). */
    private static String texto(String item, Set<String> biomas) {
        String nota = item.endsWith("_ore") ? " (degradê: um pouco nos vizinhos)" : "";
        StringBuilder b = new StringBuilder();
        int restantes = biomas.size();
        for (String nome : biomas) {
            String parte = (b.length() > 0 ? ", " : "") + nome;
            // reserva espaço pro "… +N" e pra nota
            if (b.length() + parte.length() + nota.length() + 12 > MAX_TEXTO) {
                b.append(" … +").append(restantes);
                break;
            }
            b.append(parte);
            restantes--;
        }
        return b.append(nota).toString();
    }
}
