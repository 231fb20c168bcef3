/*
 * Holds the client's latest shop categories in one static list, which applySync replaces and the
 * shop screen reads while drawing and handling input.
 */
package com.milavo.compat.shop.client;

import com.milavo.compat.shop.ShopConfig;

import java.util.ArrayList;
import java.util.List;

public class ShopClientState {
    private static List<ShopConfig.ShopCategory> categories = new ArrayList<>();

    public static void applySync(List<ShopConfig.ShopCategory> cats) {
        categories = cats;
    }

    public static List<ShopConfig.ShopCategory> getCategories() {
        return categories;
    }
}
