package com.milavo.compat.foods;

import com.milavo.compat.MMONCompat;

import java.util.List;

import net.minecraft.class_1959;
import net.minecraft.class_6880;

/**
 * Grade de vitrine: cada célula de gradeCell blocos recebe um bioma escolhido
 * deterministicamente pela própria célula. Acima de gradeCavernaY usa os biomas de
 * superfície; abaixo, os de caverna.
 */
public final class BiomeTestGrid {

    private BiomeTestGrid() {}

    public static class_6880<class_1959> at(int blockX, int blockY, int blockZ) {
        List<class_6880<class_1959>> terra = RadialBiomes.ownOverworld(false);
        List<class_6880<class_1959>> caverna = RadialBiomes.ownOverworld(true);
        // Null when neither list has biomes; callers must handle it.
        if (terra.isEmpty() && caverna.isEmpty()) return null;
        // Cells are never smaller than 16 blocks, whatever the config says.
        int cell = Math.max(16, BiomeTiers.gradeCell());
        long[] celula = celulaDe(blockX, blockZ, cell);
        int cx = (int) celula[0];
        int cz = (int) celula[1];
        // Abaixo do limiar: bioma subterrâneo por célula (grade de caverna).
        if (blockY < BiomeTiers.gradeCavernaY() && !caverna.isEmpty()) {
            // floorMod keeps negative cells in range: cx = -1, cz = 0 with 4 cave biomes gives
            // index 3.
            int i = Math.floorMod(cx + cz * 3, caverna.size());
            return caverna.get(i);
        }
        if (terra.isEmpty()) return null;
        // Grade de superfície: a largura é o menor inteiro cujo quadrado cobre todos os
        // biomas (ceil(sqrt)); as células se repetem em mosaico.
        int n = terra.size();
        // With 7 biomes: width 3, 3 rows, indices up to 8.
        int largura = Math.max(1, (int) Math.ceil(Math.sqrt(n)));
        int linhas = (int) Math.ceil((double) n / largura);
        int idx = Math.floorMod(cx, largura) + largura * Math.floorMod(cz, linhas);
        // Width × rows can exceed n, so 7 and 8 wrap to biomes 0 and 1, which repeat in the last
        // row.
        return terra.get(idx % n);
    }

    /** Célula de grade de um bloco, com a borda ondulada calculada pela CellGrid. */
    private static long[] celulaDe(int blockX, int blockZ, int cell) {
        // Fixed seed 0, so every call gives the same cell for a given block.
        return CellGrid.celula(blockX, blockZ, cell, 0L);
    }

    /** Diagnóstico no boot: o mapa da vitrine (bioma → faixa de coordenadas), uma linha por bioma de superfície. */
    public static void logLayout() {
        List<class_6880<class_1959>> terra = RadialBiomes.ownOverworld(false);
        List<class_6880<class_1959>> caverna = RadialBiomes.ownOverworld(true);
        int cell = Math.max(16, BiomeTiers.gradeCell());
        // The inner max avoids sqrt(0); with no surface biomes the loop below prints nothing.
        int largura = Math.max(1, (int) Math.ceil(Math.sqrt(Math.max(1, terra.size()))));
        MMONCompat.LOGGER.info(
                "[MMON Grade] vitrine de biomas ON: {} de superfície em grade {}×{} de {} blocos (borda ondulada por noise + Voronoi: a coordenada abaixo é o CENTRO nominal, a fronteira real serpenteia ±30%) + {} de caverna abaixo de y={}",
                terra.size(), largura, (int) Math.ceil((double) terra.size() / largura), cell,
                caverna.size(), BiomeTiers.gradeCavernaY());
        for (int i = 0; i < terra.size(); i++) {
            // Same index-to-cell mapping as in at, logged for the first tile only; the pattern
            // repeats every width × cell blocks in x and rows × cell in z.
            int cx = i % largura;
            int cz = i / largura;
            MMONCompat.LOGGER.info("[MMON Grade]   {} → x {}..{} · z {}..{}",
                    terra.get(i).method_40230().map(chave -> chave.method_29177().toString()).orElse("?"),
                    cx * cell, cx * cell + cell - 1, cz * cell, cz * cell + cell - 1);
        }
    }
}
