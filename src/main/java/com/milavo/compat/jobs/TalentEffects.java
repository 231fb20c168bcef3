package com.milavo.compat.jobs;

import com.milavo.compat.MmonAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public class TalentEffects {
    private static final String MOD_PREFIX = "mmon.talent.";

    /**
     * The applied amount is valuePerRank times the current rank, under the stored operation.
     */
    private record AttrMapping(class_6880<class_1320> attribute, double valuePerRank, class_1322.class_1323 operation) {}

    private static final Map<String, AttrMapping> ATTRIBUTE_TALENTS;

    // ==========================================
    // CLASS TALENT EFFECTS (class_talent.*)
    // ==========================================
    
    private static final Map<String, AttrMapping> CLASS_ATTRIBUTE_TALENTS;

    static {
        Map<String, AttrMapping> map = new HashMap<>();
        // Every key must be "prefix.talentId" with exactly one dot. The apply loops split on it
        // and use only the first two parts.
        map.put("miner.cave_resist", new AttrMapping(class_5134.field_23724, 2.0, class_1322.class_1323.field_6328));
        map.put("explorer.attack_knockback", new AttrMapping(class_5134.field_23722, 0.4, class_1322.class_1323.field_6328));
        map.put("explorer.luck", new AttrMapping(class_5134.field_23726, 2.0, class_1322.class_1323.field_6328));
        
        // Reach Attributes (Compatibilidade com reach-entity-attributes)
        Optional<class_6880.class_6883<class_1320>> reachAttr = class_7923.field_41190.method_55841(class_2960.method_60655("reach-entity-attributes", "reach"));
        // Reach talents exist only when those attributes are registered. Without them, their keys
        // are absent and ranks in them have no effect.
        Optional<class_6880.class_6883<class_1320>> attackRangeAttr = class_7923.field_41190.method_55841(class_2960.method_60655("reach-entity-attributes", "attack_range"));
        
        if (reachAttr.isPresent()) {
            map.put("builder.block_reach", new AttrMapping(reachAttr.get(), 0.5, class_1322.class_1323.field_6328));
        }
        if (attackRangeAttr.isPresent()) {
            map.put("builder.entity_reach", new AttrMapping(attackRangeAttr.get(), 0.5, class_1322.class_1323.field_6328));
        }
        
        // The copies are immutable and do not keep insertion order, so no loop below relies on
        // entry order.
        ATTRIBUTE_TALENTS = Map.copyOf(map);

        Map<String, AttrMapping> classMap = new HashMap<>();
        
        // ── Talentos genéricos — mesmo efeito em TODAS as classes ──
        classMap.put("any.gen_vida",         new AttrMapping(class_5134.field_23716, 2.0, class_1322.class_1323.field_6328));      // +1 ❤ /rank
        // Keys that share an attribute still stack, because each key gets its own modifier id.
        classMap.put("any.gen_dano",         new AttrMapping(class_5134.field_23721, 0.5, class_1322.class_1323.field_6328));    // +¼❤ /rank
        classMap.put("any.gen_armadura",     new AttrMapping(class_5134.field_23724, 0.5, class_1322.class_1323.field_6328));            // +0.5 armor/rank
        // The percentage entries use a different operation from the flat ones; 0.01 per rank at
        // rank 5 gives 0.05.
        classMap.put("any.gen_velocidade",   new AttrMapping(class_5134.field_23719, 0.01, class_1322.class_1323.field_6331)); // +1% /rank
        classMap.put("any.gen_mana",         new AttrMapping(MmonAttributes.MAX_MANA, 2.0, class_1322.class_1323.field_6328));          // +2 mana/rank
        
        // ── Classes originais ──
        classMap.put("artificer.energia_residual", new AttrMapping(class_5134.field_23721, 0.01, class_1322.class_1323.field_6331));
        classMap.put("artificer.oficina_de_bolso", new AttrMapping(class_5134.field_23723, 0.01, class_1322.class_1323.field_6331));
        classMap.put("artificer.engenhoca_duravel", new AttrMapping(class_5134.field_23724, 0.5, class_1322.class_1323.field_6328));
        classMap.put("artificer.blindagem", new AttrMapping(class_5134.field_23724, 0.5, class_1322.class_1323.field_6328));
        classMap.put("warrior.one_handed", new AttrMapping(class_5134.field_23721, 0.5, class_1322.class_1323.field_6328));
        classMap.put("warrior.attack_damage", new AttrMapping(class_5134.field_23721, 1.5, class_1322.class_1323.field_6328));
        classMap.put("warrior.extra_life", new AttrMapping(class_5134.field_23716, 2.0, class_1322.class_1323.field_6328));
        classMap.put("tank.iron_wall", new AttrMapping(class_5134.field_23724, 5.0, class_1322.class_1323.field_6328));
        classMap.put("tank.extra_health", new AttrMapping(class_5134.field_23716, 3.0, class_1322.class_1323.field_6328));
        classMap.put("tank.armor_toughness", new AttrMapping(class_5134.field_23725, 2.0, class_1322.class_1323.field_6328));
        classMap.put("archer.knockback_resistance", new AttrMapping(class_5134.field_23718, 0.5, class_1322.class_1323.field_6328));
        classMap.put("monk.chi_flow", new AttrMapping(class_5134.field_23719, 0.05, class_1322.class_1323.field_6328));
        classMap.put("warlock.shadow_armor", new AttrMapping(class_5134.field_23724, 2.0, class_1322.class_1323.field_6328));
        classMap.put("warlock.dark_pact", new AttrMapping(class_5134.field_23721, 0.3, class_1322.class_1323.field_6328));
        
        // ── Classes novas ──
        // Mage — mais mana via any.gen_mana; talento local: alcance de magia
        if (reachAttr.isPresent()) {
            // This uses the same attribute as builder.block_reach but a class-talent id, so both
            // add up.
            classMap.put("mage.spell_range", new AttrMapping(reachAttr.get(), 1.0, class_1322.class_1323.field_6328));          // +1 alcance magia /rank
        }
        classMap.put("mage.magic_damage", new AttrMapping(MmonAttributes.MAGIC_POWER, 1.0, class_1322.class_1323.field_6328));   // +1 poder mágico /rank
        
        // Berserker
        classMap.put("berserker.frenzied_blows", new AttrMapping(class_5134.field_23723, 0.1, class_1322.class_1323.field_6328)); // +0.1 vel ataque /rank
        classMap.put("berserker.relentless", new AttrMapping(class_5134.field_23718, 0.05, class_1322.class_1323.field_6328)); // +5% KB resist /rank
        
        // Warrior — extra talentos
        classMap.put("warrior.steady_grip", new AttrMapping(class_5134.field_23718, 0.05, class_1322.class_1323.field_6328));
        classMap.put("warrior.couraca", new AttrMapping(class_5134.field_23724, 1.0, class_1322.class_1323.field_6328));
        
        // Joker — acrobatics
        classMap.put("joker.acrobatics", new AttrMapping(class_5134.field_23719, 0.01, class_1322.class_1323.field_6328));
        
        // Generic talents live under the "any" prefix. The secondary class never matches it, so
        // they apply only through the primary.
        CLASS_ATTRIBUTE_TALENTS = Map.copyOf(classMap);
    }

    /**
     * Lista das classes conhecidas — usada para remover modifiers genéricos
     * legados no formato "&lt;classe&gt;.gen_*".
     */
    private static final String[] LEGACY_GEN_CLASSES = {
        "warrior","berserker","tank","assassin","joker","archer","monk","mage",
        "healer","warlock","bardo","invoker","giant","butcher","reaper","keeper",
        "marcher","ninja","pacifier","druida","fairy","artificer","commander"
    };
    private static final String[] LEGACY_GEN_EFFECTS = {
        "gen_vida","gen_dano","gen_armadura","gen_velocidade","gen_mana"
    };
    /**
     * Tries the primary and secondary ids for every known class and generic effect: 23 × 5 × 2
     * lookups. The attribute for each effect comes from its "any." entry.
     */
    private static void removeLegacyGenModifiers(class_3222 player) {
        for (String eff : LEGACY_GEN_EFFECTS) {
            AttrMapping mapping = CLASS_ATTRIBUTE_TALENTS.get("any." + eff);
            if (mapping == null) continue;
            class_1324 inst = player.method_5996(mapping.attribute);
            if (inst == null) continue;
            for (String cls : LEGACY_GEN_CLASSES) {
                String key = cls + "." + eff;
                class_2960 a = getClassModifierId(key);
                class_2960 b = getClass2ModifierId(key);
                if (inst.method_6199(a) != null) inst.method_6200(a);
                if (inst.method_6199(b) != null) inst.method_6200(b);
            }
        }
    }

    /**
     * Aplica TODOS os talentos (jobs + classes) para todos os atributos.
     * Esta é a versão "bulk".
     */
    public static void applyAll(class_3222 player) {
        // Ranks are read from the server's job state each time, so this can rebuild all modifiers
        // after a login or reload.
        JobProgressState state = JobProgressState.get(player.method_5682());
        JobProgress progress = state.getProgress(player);
        
        // Aplica talentos de job
        for (Map.Entry<String, AttrMapping> entry : ATTRIBUTE_TALENTS.entrySet()) {
            String key = entry.getKey();
            AttrMapping mapping = entry.getValue();
            
            // Formato da KEY: "job.talentId" -> separa jobId e talentId
            String[] parts = key.split("\\.");
            String jobId = parts[0];
            String talentId = parts[1];
            int rank = progress.getTalentRank(jobId, talentId);
            
            class_2960 modifierId = getModifierId(key);
            class_1324 attrInstance = player.method_5996(mapping.attribute);
            if (attrInstance == null) continue;
            
            // Remove existente pra recalcular
            class_1322 existing = attrInstance.method_6199(modifierId);
            if (existing != null) {
                attrInstance.method_6200(modifierId);
            }
            
            // Aplica se tem rank
            if (rank > 0) {
                // Example: explorer.attack_knockback at rank 3 gives 0.4 × 3 = 1.2.
                double totalValue = mapping.valuePerRank * rank;
                attrInstance.method_26837(new class_1322(
                    modifierId,
                    totalValue,
                    mapping.operation
                ));
            }
        }
        
        // Aplica talentos de CLASSE (primary e secondary)
        ClassProgress classProgress = state.getClassProgress(player);
        if (classProgress.hasClass()) {
            // The primary pass also clears legacy generic modifiers, and ClassStatsConfig.apply
            // runs after each pass, so it runs twice when the player has two classes.
            applyClassTalents(player, classProgress.getClassId(), classProgress, false);
        }
        if (classProgress.hasSecondClass()) {
            applyClassTalents(player, classProgress.getSecondClassId(), classProgress, true);
        }
    }

    /**
     * Aplica talentos de classe para TODOS os atributos (bulk). Na primária,
     * remove antes os modifiers genéricos legados de qualquer classe, sem
     * depender do classId atual.
     */
    private static void applyClassTalents(class_3222 player, String classId, ClassProgress cp, boolean isSecondary) {
        // Limpa modifiers genéricos legados (de qualquer classe) para a primária
        if (!isSecondary) removeLegacyGenModifiers(player);
        for (Map.Entry<String, AttrMapping> entry : CLASS_ATTRIBUTE_TALENTS.entrySet()) {
            String key = entry.getKey();
            AttrMapping mapping = entry.getValue();
            
            // Formato da KEY: "classId.talentId"
            String[] parts = key.split("\\.");
            String talentClassId = parts[0];  // ex: "warrior", "archer"
            String talentId = parts[1];        // ex: "one_handed", "attack_damage"
            
            // A secundária só mexe nos talentos da própria classe; a primária
            // percorre todas as entradas.
            if (isSecondary && !talentClassId.equals(classId)) continue;
            
            int rank = isSecondary ? cp.getSecondTalentRank(talentId) : cp.getTalentRank(talentId);
            
            // Primary and secondary use different id prefixes, so the same talent on both classes
            // gives two separate modifiers.
            class_2960 modifierId = isSecondary ? getClass2ModifierId(key) : getClassModifierId(key);
            class_1324 attrInstance = player.method_5996(mapping.attribute);
            if (attrInstance == null) continue;
            
            // Remove existente pra recalcular
            class_1322 existing = attrInstance.method_6199(modifierId);
            if (existing != null) {
                attrInstance.method_6200(modifierId);
            }
            
            // Aplica se tem rank
            if (rank > 0) {
                double totalValue = mapping.valuePerRank * rank;
                attrInstance.method_26837(new class_1322(
                    modifierId,
                    totalValue,
                    mapping.operation
                ));
            }
        }
        
        // Re-aplica stats de classe
        ClassStatsConfig.apply(player);
    }

    /**
     * Aplica um talento APENAS (quando só mudou 1 rank).
     * Esta é a versão "surgical" - mais eficiente que recalcular tudo.
     */
    public static void applySingle(class_3222 player, String jobId, String talentId, int newRank) {
        String key = jobId + "." + talentId;
        AttrMapping mapping = ATTRIBUTE_TALENTS.get(key);
        if (mapping == null) return;
        
        class_2960 modifierId = getModifierId(key);
        class_1324 attrInstance = player.method_5996(mapping.attribute);
        if (attrInstance == null) return;
        
        // Remove o antigo
        class_1322 existing = attrInstance.method_6199(modifierId);
        if (existing != null) {
            attrInstance.method_6200(modifierId);
        }
        
        // Aplica o novo (se rank > 0)
        if (newRank > 0) {
            double totalValue = mapping.valuePerRank * newRank;
            attrInstance.method_26837(new class_1322(
                modifierId,
                totalValue,
                mapping.operation
            ));
        }
    }

    /**
     * Aplica um talento DE CLASSE APENAS (quando só mudou 1 rank).
     * Similar ao applySingle, mas usa o id de modifier de classe.
     * `any.gen_*` é aceito como fallback quando o classId não tem o talentId —
     * assim talentos genéricos se aplicam imediatamente ao upar uma classe.
     */
    public static void applyClassSingle(class_3222 player, String classId, String talentId, int newRank) {
        String key = classId + "." + talentId;
        AttrMapping mapping = CLASS_ATTRIBUTE_TALENTS.get(key);
        // Only "gen_" talent ids fall back to "any."; any other unknown key is a no-op.
        if (mapping == null && talentId.startsWith("gen_")) {
            // Fallback: talentos genéricos vivem em "any.<talentId>"
            key = "any." + talentId;
            mapping = CLASS_ATTRIBUTE_TALENTS.get(key);
        }
        if (mapping == null) return;
        
        // The primary-class id is always used here, whichever class the caller means.
        class_2960 modifierId = getClassModifierId(key);
        class_1324 attrInstance = player.method_5996(mapping.attribute);
        if (attrInstance == null) return;
        
        // Remove o antigo (se existir)
        class_1322 existing = attrInstance.method_6199(modifierId);
        if (existing != null) {
            attrInstance.method_6200(modifierId);
        }
        
        // Aplica o novo (se rank > 0)
        if (newRank > 0) {
            double totalValue = mapping.valuePerRank * newRank;
            attrInstance.method_26837(new class_1322(
                modifierId,
                totalValue,
                mapping.operation
            ));
        }
    }

    /**
     * Remove TODOS os modifiers de talento.
     * Remove tanto talentos de job quanto de classe.
     */
    public static void removeAll(class_3222 player) {
        // Remove talentos de job
        for (Map.Entry<String, AttrMapping> entry : ATTRIBUTE_TALENTS.entrySet()) {
            class_2960 modifierId = getModifierId(entry.getKey());
            class_1324 attrInstance = player.method_5996(entry.getValue().attribute);
            if (attrInstance == null) continue;
            
            class_1322 existing = attrInstance.method_6199(modifierId);
            if (existing != null) {
                attrInstance.method_6200(modifierId);
            }
        }
        
        // Limpa modifiers genéricos legados (de qualquer classe)
        removeLegacyGenModifiers(player);
        
        // Remove talentos de classe (primary e secondary)
        for (Map.Entry<String, AttrMapping> entry : CLASS_ATTRIBUTE_TALENTS.entrySet()) {
            // Both class id forms are removed, since the same key may have been applied as primary
            // or as secondary.
            class_1324 attrInstance = player.method_5996(entry.getValue().attribute);
            if (attrInstance == null) continue;
            
            // Primary class modifier
            class_2960 primaryId = getClassModifierId(entry.getKey());
            if (attrInstance.method_6199(primaryId) != null) {
                attrInstance.method_6200(primaryId);
            }
            
            // Secondary class modifier
            class_2960 secondaryId = getClass2ModifierId(entry.getKey());
            if (attrInstance.method_6199(secondaryId) != null) {
                attrInstance.method_6200(secondaryId);
            }
        }
        // Remove também os stats de classe
        ClassStatsConfig.remove(player);
    }

    /**
     * Gera o id DETERMINÍSTICO do modifier de um talento de job.
     * Formato: mmon:talent.miner_cave_resist
     */
    private static class_2960 getModifierId(String key) {
        // Dots become underscores: "miner.cave_resist" gives mmon:talent.miner_cave_resist. The
        // talent, class_talent and class2_talent prefixes keep job, primary and secondary ids
        // apart.
        return class_2960.method_60655("mmon", "talent." + key.replace(".", "_"));
    }

    /**
     * Gera o id DETERMINÍSTICO do modifier de um talento de CLASSE **primário**.
     * Ex: mmon:class_talent.warrior_one_handed
     */
    private static class_2960 getClassModifierId(String key) {
        return class_2960.method_60655("mmon", "class_talent." + key.replace(".", "_"));
    }

    /**
     * Gera o id DETERMINÍSTICO do modifier de um talento de CLASSE **secundária**.
     * Ex: mmon:class2_talent.warrior_one_handed
     */
    private static class_2960 getClass2ModifierId(String key) {
        return class_2960.method_60655("mmon", "class2_talent." + key.replace(".", "_"));
    }
}
