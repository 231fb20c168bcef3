// Stand-in for Minecraft's Toast (class_368): only what this mod calls.
package net.minecraft;

public interface class_368 {
    /** draw: draws the toast; {@code startTime} is the milliseconds it has been shown. */
    class_368.class_369 method_1986(class_332 context, class_374 manager, long startTime);

    /** Visibility. */
    enum class_369 {
        /** SHOW. */
        field_2210,
        /** HIDE. */
        field_2209;
    }
}
