/*
 * Shows an in-game reference panel. For a chosen tier from 0 to 10, it lists each job's items of
 * that tier as icon grids, along with ring, biome and tip text read from a bundled JSON resource.
 * The constructor loads that JSON once into a static list that all instances share. Chip clicks
 * and arrow keys only change the selected index; the next frame sees that it differs from the
 * cached tier and rebuilds the sections before drawing. Hovering an icon shows its name plus biome
 * text taken from a static map.
 */
package com.milavo.compat.wallet.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavo.compat.battletable.Woods;
import com.milavo.compat.foods.ModCrops;
import com.milavo.compat.foods.ModDishes;
import com.milavo.compat.foods.ModFish;
import com.milavo.compat.foods.ModHuntDrops;
import com.milavo.compat.foods.ModMobReagents;
import com.milavo.compat.foods.ModOrchard;
import com.milavo.compat.mining.ModOres;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;
import net.minecraft.class_7923;

public class TierWikiScreen extends class_437 {
   /**
    * Panel fill and border colors as packed ARGB ints. W and H size the panel, which is centered
    * in the window.
    */
   private static final int BG = -300279250;
   private static final int BORDA = -12961188;
   private static final int W = 360;
   private static final int H = 244;
   /**
    * CELL is the icon pitch: a 16-pixel item plus 2 pixels of spacing. ICONS_X is where the icon
    * grids start, measured from the panel's left edge, which leaves room for the section label on
    * the left.
    */
   private static final int CELL = 18;
   private static final int ICONS_X = 96;
   /**
    * One accent color per tier 0..10. The current tier picks the section label color, and each
    * chip index picks the selected chip's color.
    */
   private static final int[] TIER_CORES = new int[]{
      -6628982, -9451157, -11026520, -11556407, -10779431, -8754215, -6661175, -3581008, -2530469, -2059969, -1521604
   };
   /**
    * Keyed by the full item id string. A hit replaces the generic biome text in the hover tooltip.
    */
   public static final Map<String, String> BIOMAS = new HashMap<>();
   /**
    * Parsed tier objects in JSON order, with the array index taken as the tier number. It is null
    * until the first load and then kept for the rest of the run.
    */
   private static List<JsonObject> TIERS;
   /**
    * atual is the selected tier. secTier is the tier that secoes was last built for; it starts at
    * -1 so the first frame always builds.
    */
   private int atual = 0;
   private int secTier = -1;
   private final List<TierWikiScreen.Secao> secoes = new ArrayList<>();
   /**
    * Screen to reopen on close; it may be null.
    */
   private final class_437 volta;

   public TierWikiScreen(class_437 volta) {
      super(class_2561.method_43470("Wiki de Tiers"));
      this.volta = volta;
      carrega();
   }

   /**
    * Loads only on the first call. TIERS is assigned before reading, so a missing resource or a
    * parse error leaves it empty, or holding the tiers read before the failure. Later calls do not
    * retry, and the screen then draws without the ring, biome and tip lines.
    */
   private static void carrega() {
      if (TIERS == null) {
         TIERS = new ArrayList<>();

         try (InputStream in = TierWikiScreen.class.getResourceAsStream("/assets/mmon-compat/tier_wiki.json")) {
            if (in == null) {
               return;
            }

            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray tiers = root.getAsJsonArray("tiers");

            for (JsonElement el : tiers) {
               TIERS.add(el.getAsJsonObject());
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Looks the id up in the item registry and adds one stack. Ids that are unregistered or resolve
    * to the air item are dropped silently, so a tier can list fewer items than its source table.
    */
   private static void addItem(List<class_1799> out, class_2960 id) {
      Optional<class_1792> it = class_7923.field_41178.method_17966(id);
      if (it.isPresent() && it.get() != class_1802.field_8162) {
         out.add(new class_1799(it.get()));
      }
   }

   /**
    * Ids that fail to parse come back null here and are skipped.
    */
   private static void addItem(List<class_1799> out, String fullId) {
      class_2960 id = class_2960.method_12829(fullId);
      if (id != null) {
         addItem(out, id);
      }
   }

   /**
    * An empty list adds no section, so a job with nothing in the tier gets no header and no blank
    * row.
    */
   private void push(String rotulo, List<class_1799> itens) {
      if (!itens.isEmpty()) {
         this.secoes.add(new TierWikiScreen.Secao(rotulo, itens));
      }
   }

   /**
    * Rebuilds the sections for tier t in a fixed order: miner, woodcutter, farmer, collector,
    * fisher, hunter, slayer, cook, alchemist. Tier 0 lists vanilla ores. Fish appear only for
    * tiers 1 to 10, and orchard fruit, dishes and drinks only from tier 1 up.
    */
   private void montaSecoes(int t) {
      this.secoes.clear();
      List<class_1799> l = new ArrayList<>();
      if (t == 0) {
         for (String v : List.of(
            "coal_ore", "copper_ore", "iron_ore", "gold_ore", "redstone_ore", "lapis_ore", "diamond_ore", "emerald_ore"
         )) {
            addItem(l, "minecraft:" + v);
         }
      } else {
         for (ModOres.Ore o : ModOres.ALL) {
            if (o.tier() == t) {
               addItem(l, "mmon-compat:" + o.key() + "_ore");
            }
         }
      }

      this.push("⛏ Mineiro", l);
      // A new list is needed here because push keeps a reference to the previous one.
      l = new ArrayList<>();

      for (Woods.Wood w : Woods.all()) {
         if (w.tier() == t) {
            addItem(l, Woods.itemId(w.key()));
         }
      }

      this.push("🪵 Lenhador", l);
      List<class_1799> farm = new ArrayList<>();
      List<class_1799> col = new ArrayList<>();

      for (ModCrops.Variant v : ModCrops.all()) {
         if (v.tier() == t) {
            String id = "mmon-compat:" + ModCrops.idFor(v.family(), v.tier());
            // Crop families whose job is farmer go to the farmer section; every other family goes
            // under the collector.
            if ("farmer".equals(ModCrops.jobOf(v.family()))) {
               addItem(farm, id);
            } else {
               addItem(col, id);
            }
         }
      }

      if (t >= 1) {
         for (String mech : ModOrchard.MECHS) {
            addItem(col, "mmon-compat:" + ModOrchard.fruitId(mech, t));
         }
      }

      this.push("🌾 Fazendeiro", farm);
      this.push("🍎 Coletor", col);
      l = new ArrayList<>();
      if (t >= 1 && t <= 10) {
         for (String sp : ModFish.speciesOrder()) {
            addItem(l, "mmon-compat:" + ModFish.idFor(sp, t));
         }
      }

      this.push("🎣 Pescador", l);
      l = new ArrayList<>();

      // Meat and hide drops share one hunter section, with meat first.
      for (class_2960 id : ModHuntDrops.carneIdsOfTier(t)) {
         addItem(l, id);
      }

      for (class_2960 id : ModHuntDrops.hideIdsOfTier(t)) {
         addItem(l, id);
      }

      this.push("🏹 Caçador", l);
      l = new ArrayList<>();

      for (ModMobReagents.HuntReagent r : ModMobReagents.ofTier(t)) {
         // Reagent items come straight from the reagent table rather than the registry, so a null
         // item is the only case skipped.
         class_1792 it = ModMobReagents.itemOf(r.key());
         if (it != null) {
            l.add(new class_1799(it));
         }
      }

      this.push("🗡 Matador", l);
      if (t >= 1) {
         l = new ArrayList<>();

         for (String fam : ModDishes.comidas()) {
            addItem(l, "mmon-compat:" + fam + "_t" + t);
         }

         this.push("🍳 Cozinheiro", l);
         l = new ArrayList<>();

         for (String fam : ModDishes.bebidas()) {
            addItem(l, "mmon-compat:" + fam + "_t" + t);
         }

         this.push("⚗ Alquimista", l);
      }
   }

   /**
    * Replaces the default background with a single translucent fill over the whole window.
    */
   public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
      ctx.method_25294(0, 0, this.field_22789, this.field_22790, -2013265920);
   }

   /**
    * Each frame draws, in order: the back button, the tier chips, a section rebuild if the tier
    * changed, the ring and biome lines, one icon grid per section, and the first tip if it fits.
    * The hover tooltip is drawn last so it sits on top.
    */
   public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
      super.method_25394(ctx, mouseX, mouseY, delta);
      // These bounds must stay equal to the ones used in method_25402.
      int left = (this.field_22789 - W) / 2;
      int top = (this.field_22790 - H) / 2;
      ctx.method_25294(left, top, left + W, top + H, BG);
      ctx.method_49601(left, top, W, H, BORDA);
      boolean hovVolta = mouseX >= left + 6 && mouseX <= left + 6 + 50 && mouseY >= top + 5 && mouseY <= top + 17;
      ctx.method_25294(left + 6, top + 5, left + 6 + 50, top + 5 + 12, hovVolta ? -12957076 : -14408646);
      ctx.method_25303(this.field_22793, "◀ Voltar", left + 6 + 4, top + 5 + 2, -2236946);
      // Math.min keeps the index inside the array; atual is already limited to 0..10.
      int cor = TIER_CORES[Math.min(this.atual, TIER_CORES.length - 1)];
      String titulo = "📖 Wiki de Tiers";
      ctx.method_51433(this.field_22793, titulo, left + (W - this.field_22793.method_1727(titulo)) / 2, top + 7, -1, true);
      ctx.method_25294(left + 6, top + 20, left + W - 6, top + 20 + 1, BORDA);
      // Eleven chips of 31 pixels span 341 of the 348 inner pixels. Each chip is drawn 29 wide,
      // which leaves a 2-pixel gap.
      int chipW = 31;

      for (int i = 0; i <= 10; i++) {
         int cx = left + 6 + i * chipW;
         boolean on = i == this.atual;
         boolean hov = mouseX >= cx && mouseX < cx + chipW - 2 && mouseY >= top + 24 && mouseY < top + 24 + 12;
         // For the selected chip, the tier color's alpha is forced to opaque. Because & binds
         // before |, the RGB part is kept and then OR-ed with the full-alpha mask.
         ctx.method_25294(cx, top + 24, cx + chipW - 2, top + 24 + 12, on ? -16777216 | TIER_CORES[i] & 16777215 : (hov ? -12957076 : -14408646));
         String lb = "T" + i;
         ctx.method_25303(this.field_22793, lb, cx + (chipW - 2 - this.field_22793.method_1727(lb)) / 2, top + 26, on ? -15724520 : -2236946);
      }

      ctx.method_25294(left + 6, top + 39, left + W - 6, top + 39 + 1, -13750712);
      // This is the only place sections are rebuilt, so clicks and keys just change atual.
      if (this.atual != this.secTier) {
         this.montaSecoes(this.atual);
         this.secTier = this.atual;
      }

      int y = top + 44;
      // A short or empty tier array leaves t null, which skips the ring, biome and tip lines.
      JsonObject t = TIERS != null && this.atual < TIERS.size() ? TIERS.get(this.atual) : null;
      if (t != null) {
         y = this.linhaTrim(ctx, left, y, "§7Anel: §f" + t.get("anel").getAsString());
         y = this.linhaTrim(ctx, left, y, "§bBiomas§7: §f" + junta(t, "biomas"));
      }

      class_1799 hover = null;
      // Fourteen columns of 18 pixels, starting at offset 96, end at offset 348, inside the
      // 354-pixel inner edge.
      int cols = 14;

      for (TierWikiScreen.Secao s : this.secoes) {
         ctx.method_25294(left + 6, y, left + W - 6, y + 1, -13750712);
         ctx.method_25303(this.field_22793, s.rotulo(), left + 10, y + 5, cor);
         int col = 0;

         for (class_1799 ic : s.itens()) {
            // Example: item index 15 lands in column 1, row 1. That is 114 pixels from the panel's
            // left edge and 18 pixels below y.
            int cx = left + ICONS_X + col % cols * CELL;
            int cy = y + col / cols * CELL;
            ctx.method_51427(ic, cx, cy);
            if (mouseX >= cx && mouseX < cx + 16 && mouseY >= cy && mouseY < cy + 16) {
               hover = ic;
            }

            col++;
         }

         // Ceiling division: 15 items give 2 rows, so y advances 37 pixels. Math.max keeps at
         // least one row.
         int rows = Math.max(1, (col + cols - 1) / cols);
         y += rows * CELL + 1;
      }

      // Only the first tip is drawn, and only when at least 12 pixels remain above the panel's
      // bottom edge.
      if (t != null && y < top + H - 12) {
         JsonArray arr = t.getAsJsonArray("dicas");
         if (arr != null && !arr.isEmpty()) {
            this.linhaTrim(ctx, left, y, "§d✦ §7" + arr.get(0).getAsString());
         }
      }

      if (hover != null) {
         List<class_2561> tip = new ArrayList<>();
         tip.add(hover.method_7964());
         String id = class_7923.field_41178.method_10221(hover.method_7909()).toString();
         String b = BIOMAS.get(id);
         // Without a map entry, the text falls back to any biome of the current tier. Ids
         // containing _ore also get a note about neighboring tiers.
         String txt = b != null ? "🌍 " + b : "🌍 qualquer bioma T" + this.atual + (id.contains("_ore") ? " (degradê: um pouco nos vizinhos)" : "");

         // Wraps the text at 220 pixels and grays each wrapped line.
         for (class_5348 linha : this.field_22793.method_27527().method_27498(txt, 220, class_2583.field_24360)) {
            tip.add(class_2561.method_43470("§7" + linha.getString()));
         }

         ctx.method_51434(this.field_22793, tip, mouseX, mouseY);
      }
   }

   /**
    * Draws one line clipped to 340 pixels and returns the y for the next line, 11 pixels below.
    */
   private int linhaTrim(class_332 ctx, int left, int y, String txt) {
      ctx.method_25303(this.field_22793, this.field_22793.method_27523(txt, 340), left + 10, y, -1);
      return y + 11;
   }

   /**
    * Joins the string array with gray commas between white names. A missing or empty array gives a
    * dash.
    */
   private static String junta(JsonObject t, String key) {
      JsonArray arr = t.getAsJsonArray(key);
      if (arr != null && !arr.isEmpty()) {
         List<String> nomes = new ArrayList<>();

         for (JsonElement el : arr) {
            nomes.add(el.getAsString());
         }

         return String.join("§7, §f", nomes);
      } else {
         return "—";
      }
   }

   /**
    * For chips, 100 pixels past left+6 gives 100/31 = 3, so tier 3 is selected. A click in a
    * 2-pixel gap counts as the chip on its left. The strip at the far right, up to offset 348,
    * would compute 11 and is clamped to 10.
    */
   public boolean method_25402(double mouseX, double mouseY, int button) {
      int left = (this.field_22789 - W) / 2;
      int top = (this.field_22790 - H) / 2;
      if (mouseX >= left + 6 && mouseX <= left + 6 + 50 && mouseY >= top + 5 && mouseY <= top + 5 + 12) {
         this.method_25419();
         return true;
      } else if (mouseY >= top + 24 && mouseY < top + 24 + 12 && mouseX >= left + 6 && mouseX < left + W - 6) {
         int chipW = 31;
         this.atual = Math.max(0, Math.min(10, (int)((mouseX - left - 6.0) / chipW)));
         return true;
      } else {
         return super.method_25402(mouseX, mouseY, button);
      }
   }

   public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      // 263 = left arrow, 262 = right arrow: cycle through tiers 0..10
      if (keyCode == 263) {
         // Adding 10 modulo 11 steps back one tier without going negative; from 0 it wraps to 10.
         this.atual = (this.atual + 10) % 11;
         return true;
      } else if (keyCode == 262) {
         this.atual = (this.atual + 1) % 11;
         return true;
      } else {
         return super.method_25404(keyCode, scanCode, modifiers);
      }
   }

   /**
    * Returns to the previous screen when both the client and that screen exist; otherwise it falls
    * back to the default close.
    */
   public void method_25419() {
      if (this.field_22787 != null && this.volta != null) {
         this.field_22787.method_1507(this.volta);
      } else {
         super.method_25419();
      }
   }

   /**
    * The game keeps running while this screen is open.
    */
   public boolean method_25421() {
      return false;
   }

   /**
    * One labeled group of item icons, built by montaSecoes and drawn as one grid.
    */
   private record Secao(String rotulo, List<class_1799> itens) {
   }
}
