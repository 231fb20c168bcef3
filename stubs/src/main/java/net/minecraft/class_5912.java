// Stand-in for Minecraft's ResourceFactory (class_5912): only what this mod calls.
package net.minecraft;

import java.io.FileNotFoundException;
import java.util.Optional;

@FunctionalInterface
public interface class_5912 {
    /** getResource. */
    Optional<class_3298> method_14486(class_2960 id);

    default class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
        return this.method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
