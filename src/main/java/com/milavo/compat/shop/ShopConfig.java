/*
 * Loads the shop catalogue and selling limits from shop.json in the config directory into static
 * state, and serializes the catalogue to and from a packet buffer. load fills the shared
 * categories list that findItem, minLevelForItem, getCategories and writeToBuf read, so they find
 * no entries until load has run. readFromBuf builds a separate list and leaves that state alone.
 * Both serialization methods must keep the same field order.
 */
package com.milavo.compat.shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milavo.compat.MMONCompat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;

public class ShopConfig {

    public record ShopItem(
            String id,
            String name,
            String itemId,       // 物品注册 ID
            int count,
            int cashCost,        // ★ 现金购买价格
            int minLevel         // ★ 最低等级要求（默认 0，表示不限等级）
    ) {
        /**
         * Shorter form for items with no level gate, with minLevel fixed at 0.
         */
        public ShopItem(String id, String name, String itemId, int count, int cashCost) {
            this(id, name, itemId, count, cashCost, 0);
        }
    }

    public record ShopCategory(
            String id,
            String name,
            List<ShopItem> items
    ) {}

    /**
     * Defaults used when shop.json has no sell block or omits a key.
     */
    private static int sellMaxPlayerLevel = 20;
    private static int sellDailyCap = 300;

    public static int sellMaxPlayerLevel() { return sellMaxPlayerLevel; }
    public static int sellDailyCap() { return sellDailyCap; }

    private static final Gson GSON = new Gson();
    private static final List<ShopCategory> categories = new ArrayList<>();

    public static void load() {
        // Clearing first means a missing or unreadable file leaves an empty shop rather than stale
        // entries; the sell values are not reset, so absent keys keep whatever the previous load
        // set.
        categories.clear();
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("mmon-compat/shop.json");
        if (!Files.exists(configPath)) {
            MMONCompat.LOGGER.warn("[MMON Shop] shop.json not found");
            return;
        }
        try {
            String json = Files.readString(configPath);
            JsonObject root = GSON.fromJson(json, JsonObject.class);

            // ★ 读 sell 配置
            if (root.has("sell")) {
                JsonObject sell = root.getAsJsonObject("sell");
                if (sell.has("maxPlayerLevel")) sellMaxPlayerLevel = sell.get("maxPlayerLevel").getAsInt();
                if (sell.has("dailyCap")) sellDailyCap = sell.get("dailyCap").getAsInt();
            }

            JsonArray cats = root.getAsJsonArray("categories");
            // A missing categories array ends the load with an empty catalogue but keeps any sell
            // values already read.
            if (cats == null) return;

            for (JsonElement catEl : cats) {
                JsonObject catObj = catEl.getAsJsonObject();
                String catId = catObj.get("id").getAsString();
                String catName = catObj.get("name").getAsString();
                List<ShopItem> items = new ArrayList<>();
                JsonArray itemsArr = catObj.getAsJsonArray("items");
                if (itemsArr != null) {
                    for (JsonElement itemEl : itemsArr) {
                        JsonObject io = itemEl.getAsJsonObject();
                        // id, name, item and cost are required; a missing one throws, which the
                        // catch logs, and the categories added before it stay in place. count
                        // defaults to 1 and min_level to 0.
                        items.add(new ShopItem(
                                io.get("id").getAsString(),
                                io.get("name").getAsString(),
                                io.get("item").getAsString(),
                                io.has("count") ? io.get("count").getAsInt() : 1,
                                io.get("cost").getAsInt(),
                                io.has("min_level") ? io.get("min_level").getAsInt() : 0
                        ));
                    }
                }
                categories.add(new ShopCategory(catId, catName, items));
            }
            MMONCompat.LOGGER.info("[MMON Shop] Loaded {} categories", categories.size());
        } catch (Exception e) {
            MMONCompat.LOGGER.error("[MMON Shop] Failed to load shop.json", e);
        }
    }

    /**
     * Returns the internal list itself, so a later load changes what callers hold.
     */
    public static List<ShopCategory> getCategories() { return categories; }

    /**
     * Matches on the shop entry id, not the item registry id, and returns null when nothing
     * matches.
     */
    public static ShopItem findItem(String itemId) {
        for (ShopCategory cat : categories) {
            for (ShopItem item : cat.items()) {
                if (item.id().equals(itemId)) return item;
            }
        }
        return null;
    }

    // 根据物品注册 ID 查等级门槛
    public static int minLevelForItem(String itemId) {
        // Scans in file order and returns the first entry whose registry id matches, so if two
        // entries sell the same item at levels 5 and 10, 5 wins; unlisted items get 0.
        for (ShopCategory cat : categories) {
            for (ShopItem item : cat.items()) {
                if (item.itemId().equals(itemId)) return item.minLevel();
            }
        }
        return 0;
    }

    public static void writeToBuf(class_2540 buf) {
        // Layout: the category count, then for each category its id, name and item count, and for
        // each item three strings followed by count, cost and minLevel as ints.
        buf.method_53002(categories.size());
        for (ShopCategory cat : categories) {
            buf.method_10814(cat.id());
            buf.method_10814(cat.name());
            buf.method_53002(cat.items().size());
            for (ShopItem item : cat.items()) {
                buf.method_10814(item.id());
                buf.method_10814(item.name());
                buf.method_10814(item.itemId());
                buf.method_53002(item.count());
                buf.method_53002(item.cashCost());
                buf.method_53002(item.minLevel());
            }
        }
    }

    public static List<ShopCategory> readFromBuf(class_2540 buf) {
        List<ShopCategory> cats = new ArrayList<>();
        int catCount = buf.readInt();
        for (int i = 0; i < catCount; i++) {
            String catId = buf.method_19772();
            String catName = buf.method_19772();
            int itemCount = buf.readInt();
            List<ShopItem> items = new ArrayList<>();
            for (int j = 0; j < itemCount; j++) {
                // Java evaluates arguments left to right, so the six reads land in the same order
                // writeToBuf wrote them.
                items.add(new ShopItem(buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.readInt(), buf.readInt(), buf.readInt()));
            }
            cats.add(new ShopCategory(catId, catName, items));
        }
        return cats;
    }
}
