package com.milavo.compat.jobs;

import java.util.Collections;
import java.util.Map;

public class JobDefinition {
    private final String id;
    private final String displayName;
    private final String description;
    private final String icon;     // item ID string like "minecraft:diamond"
    private final String color;    // hex color like "#FF5555"
    private final Map<String, Map<String, Integer>> xpSources;

    /** Radar de atributos da classe (6 valores; padrão 50 em cada). */
    private final int[] radar;
    private final boolean radarAdaptativo;
    /** Dificuldade de jogar e de dominar a classe (0 quando não informada). */
    private final int difficultyPlay;
    private final int difficultyMaster;

    public JobDefinition(String id, String displayName, String description,
                         String icon, String color,
                         Map<String, Map<String, Integer>> xpSources) {
        // Six attributes at 50, not adaptive, with difficulty 0.
        this(id, displayName, description, icon, color, xpSources,
            new int[]{50, 50, 50, 50, 50, 50}, false, 0, 0);
    }

    public JobDefinition(String id, String displayName, String description,
                         String icon, String color,
                         Map<String, Map<String, Integer>> xpSources,
                         int[] radar, boolean radarAdaptativo,
                         int difficultyPlay, int difficultyMaster) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
        this.color = color;
        this.xpSources = xpSources;
        // A null array or one without exactly 6 values becomes all 50s. A valid array is kept as
        // given, and getRadar returns that same array.
        this.radar = (radar != null && radar.length == 6) ? radar : new int[]{50, 50, 50, 50, 50, 50};
        this.radarAdaptativo = radarAdaptativo;
        this.difficultyPlay = difficultyPlay;
        this.difficultyMaster = difficultyMaster;
    }

    // Getters
    public int[] getRadar() { return radar; }
    public boolean isRadarAdaptativo() { return radarAdaptativo; }
    public int getDifficultyPlay() { return difficultyPlay; }
    public int getDifficultyMaster() { return difficultyMaster; }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public String getIcon() { return icon; }
    public String getColor() { return color; }
    /**
     * Only the outer map is wrapped; the per-event maps are returned as stored.
     */
    public Map<String, Map<String, Integer>> getXpSources() { return Collections.unmodifiableMap(xpSources); }

    /** Returns the XP amount for an event source type and target, falling back to "_default", or 0 if none */
    public int getXpFor(String eventType, String target) {
        Map<String, Integer> entries = xpSources.get(eventType);
        if (entries == null) return 0;
        Integer xp = entries.get(target);
        // An exact target beats "_default". An unknown event type gives 0.
        if (xp != null) return xp;
        Integer def = entries.get("_default");
        return def != null ? def : 0;
    }

    /** Returns the color as an ARGB integer for rendering */
    public int getColorInt() {
        String hex = color.startsWith("#") ? color.substring(1) : color;
        // Alpha is forced opaque: "#FF5555" becomes 0xFFFF5555. Text that isn't hex throws
        // NumberFormatException.
        return 0xFF000000 | Integer.parseInt(hex, 16);
    }
}
