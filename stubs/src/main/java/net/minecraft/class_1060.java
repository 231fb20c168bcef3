// Stand-in for Minecraft's TextureManager (class_1060): only what this mod calls. Keeps the textures registered by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();


    /** registerTexture: replaces (and closes) any texture under the same id. */
    public synchronized void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = this.textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** getTexture. */
    public synchronized class_1044 method_4619(class_2960 id) { return this.textures.get(id); }

    /** destroyTexture. */
    public synchronized void method_4615(class_2960 id) {
        class_1044 old = this.textures.remove(id);
        if (old != null) old.close();
    }
}
