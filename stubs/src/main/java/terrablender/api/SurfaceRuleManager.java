// Stand-in for TerraBlender's SurfaceRuleManager: keeps the surface rules mods add, per category.
package terrablender.api;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_6686;

public final class SurfaceRuleManager {
    private static final Map<RuleCategory, Map<String, class_6686.class_6708>> RULES = new EnumMap<>(RuleCategory.class);

    private SurfaceRuleManager() {}

    public enum RuleCategory { OVERWORLD, NETHER }

    /** Adds (or replaces) the rules of one mod in a category. */
    public static synchronized void addSurfaceRules(RuleCategory category, String modId, class_6686.class_6708 rules) {
        RULES.computeIfAbsent(category, c -> new LinkedHashMap<>()).put(modId, rules);
    }

    /** The rules added to a category, by mod id, in the order they were added. */
    public static synchronized Map<String, class_6686.class_6708> getSurfaceRules(RuleCategory category) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(RULES.getOrDefault(category, Map.of())));
    }
}
