// Stand-in for Minecraft's SaplingGenerator (class_8813): keeps its id and its tree features.
package net.minecraft;

import java.util.Optional;

public class class_8813 {
    private final String id;
    /**
     * The features are only stored; nothing in this stub grows a tree from them.
     */
    private final Optional<class_5321<class_2975<?, ?>>> megaVariant;
    private final Optional<class_5321<class_2975<?, ?>>> regularVariant;
    private final Optional<class_5321<class_2975<?, ?>>> beesVariant;

    public class_8813(String id, Optional<class_5321<class_2975<?, ?>>> megaVariant,
                      Optional<class_5321<class_2975<?, ?>>> regularVariant,
                      Optional<class_5321<class_2975<?, ?>>> beesVariant) {
        this.id = id;
        this.megaVariant = megaVariant;
        this.regularVariant = regularVariant;
        this.beesVariant = beesVariant;
    }
}
