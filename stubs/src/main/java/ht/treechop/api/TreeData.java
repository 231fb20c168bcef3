// Stand-in for TreeChop's tree data: the log blocks of a detected tree.
package ht.treechop.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2338;

public final class TreeData {
    private final Set<class_2338> logs;

    /** @param logs the tree's log positions (leaves not included); null means none */
    public TreeData(Set<class_2338> logs) {
        this.logs = logs == null ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(logs));
    }

    public Set<class_2338> getLogBlocksOrEmpty() {
        return logs;
    }
}
