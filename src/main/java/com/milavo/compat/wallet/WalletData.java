/*
 * Holds one player's balances and daily playtime counters as public mutable fields. Add and remove
 * helpers change the two currencies, and toNbt and fromNbt convert the fields to and from an NBT
 * compound under fixed keys.
 */
package com.milavo.compat.wallet;

import net.minecraft.class_2487;

public class WalletData {
    // Duas moedas separadas: cash e gemas
    public int cash = 0;
    public int gemas = 0;
    public int bonusChunks = 0;
    public int bonusShops = 0;

    // Playtime do dia
    public String playtimeDia = "";          // dia marcado
    public int playtimeMinutos = 0;          // minutos jogados no dia atual
    public int playtimeGemasHoje = 0;        // gemas dadas por playtime hoje

    public void addCash(int amount) {
        this.cash += amount;
    }

    public void addGemas(int amount) {
        this.gemas += amount;
    }

    /**
     * Subtracts only when the balance covers the amount, and returns whether it did. With cash 30,
     * removeCash(40) returns false and cash stays 30, while removeCash(30) leaves 0.
     */
    public boolean removeCash(int amount) {
        if (this.cash >= amount) {
            this.cash -= amount;
            return true;
        }
        return false;
    }

    public boolean removeGemas(int amount) {
        if (this.gemas >= amount) {
            this.gemas -= amount;
            return true;
        }
        return false;
    }

    // Compatibilidade com código legado (pixels) — aliases pra cash
    public void addPixels(int amount) { this.cash += amount; }
    /**
     * Both aliases work on cash, so callers using pixels and callers using cash share one balance.
     * removePixels goes through removeCash, so it keeps the balance check.
     */
    public boolean removePixels(int amount) { return removeCash(amount); }

    /**
     * Each field is written under its own key, and these keys must match the ones fromNbt reads.
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10569("cash", cash);
        nbt.method_10569("gemas", gemas);
        nbt.method_10569("bonusChunks", bonusChunks);
        nbt.method_10569("bonusShops", bonusShops);
        nbt.method_10582("playtimeDia", playtimeDia);
        nbt.method_10569("playtimeMinutos", playtimeMinutos);
        nbt.method_10569("playtimeGemasHoje", playtimeGemasHoje);
        return nbt;
    }

    public static WalletData fromNbt(class_2487 nbt) {
        WalletData data = new WalletData();
        data.cash = nbt.method_10550("cash");
        data.gemas = nbt.method_10550("gemas");
        data.bonusChunks = nbt.method_10550("bonusChunks");
        data.bonusShops = nbt.method_10550("bonusShops");
        data.playtimeDia = nbt.method_10558("playtimeDia");
        data.playtimeMinutos = nbt.method_10550("playtimeMinutos");
        data.playtimeGemasHoje = nbt.method_10550("playtimeGemasHoje");
        // Migração: campo antigo "pixels" vira "cash"
        if (nbt.method_10545("pixels")) {
            data.cash += nbt.method_10550("pixels");
        }
        return data;
    }
}
