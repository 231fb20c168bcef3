package com.milavo.compat.jobs;

public final class TalentPoints {
    private TalentPoints() {}

    /** Curva para as CLASSES (emprego principal/secundário). Igual em ambos. */
    public static int pointsForLevel(int level) {
        if (level <= 0) return 0;
        int pts = Math.min(level, 20);
        if (level > 20) pts += (Math.min(level, 100) - 20) / 2;
        return pts;
    }
    public static int nextPointLevel(int level) {
        int atual = pointsForLevel(level);
        if (atual >= pointsForLevel(100)) return -1;
        int l = Math.max(1, level + 1);
        while (pointsForLevel(l) == atual) l++;
        return l;
    }

    // --- Tuning do custo de respeccionar ---
    // Curva quadrática com termo linear. Fórmula: round10(BASE·n·(1 + n/GROWTH)).
    public static final int RESPEC_BASE_PER_POINT = 20;
    public static final double RESPEC_GROWTH_DIVISOR = 6.0;

    /**
     * Custo em moedas de respeccionar a class-tree com {@code spentPoints}
     * points gastos.
     */
    public static int respecCost(int spentPoints) {
        if (spentPoints <= 0) return 0;
        double raw = RESPEC_BASE_PER_POINT * spentPoints
                * (1.0 + (double) spentPoints / RESPEC_GROWTH_DIVISOR);
        return (int) (Math.round(raw / 10.0) * 10L);
    }

    /** Curva para os EMPREGOS (lento pra subir). */
    public static int jobPointsForLevel(int level) {
        if (level <= 0) return 0;
        int pts = Math.min(level, 30) / 3;
        if (level > 30) pts += (Math.min(level, 60) - 30) / 6;
        if (level > 60) pts += (Math.min(level, 100) - 60) / 9;
        if (level > 100) pts += (Math.min(level, 200) - 100) / 15;
        if (level > 200) pts += (level - 200) / 30;
        return pts;
    }
    public static int jobNextPointLevel(int level) {
        int atual = jobPointsForLevel(level);
        int l = Math.max(1, level + 1);
        while (jobPointsForLevel(l) == atual && l < 1_000_000) l++;
        return l;
    }
}
