// Stand-in for Minecraft's Sprite (class_1058): only what this mod calls.
package net.minecraft;

public class class_1058 {
    private final class_2960 atlasId;
    private final class_2960 id;

    public class_1058(class_2960 atlasId, class_2960 id) {
        this.atlasId = atlasId;
        this.id = id;
    }

    @Override
    public String toString() { return "Sprite{" + this.atlasId + " " + this.id + "}"; }
}
