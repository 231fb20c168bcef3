// Stand-in for Minecraft's ToastManager (class_374): only what this mod calls. Keeps the toasts shown and the time
// each was added; draw() draws them (their text lands in the DrawContext) and drops the ones that hide.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    private final List<class_368> toasts = new ArrayList<>();
    private final List<Long> addedAt = new ArrayList<>();


    /** add. */
    public synchronized void method_1999(class_368 toast) {
        this.toasts.add(toast);
        this.addedAt.add(System.currentTimeMillis());
    }

    /** draw. */
    public synchronized void method_1996(class_332 context) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < this.toasts.size(); i++) {
            if (this.toasts.get(i).method_1986(context, this, now - this.addedAt.get(i)) == class_368.class_369.field_2209) {
                this.toasts.remove(i);
                this.addedAt.remove(i);
                i--;
            }
        }
    }
}
