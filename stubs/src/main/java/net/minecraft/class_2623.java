// Stand-in for Minecraft's BlockEventS2CPacket (class_2623): only what this mod calls.
package net.minecraft;

/**
 * Unlike Minecraft's packet, it has no write or apply.
 */
public class class_2623 implements class_2596<class_2547> {
    private final class_2338 pos;
    private final class_2248 block;
    private final int type;
    private final int data;
    public class_2623(class_2338 pos, class_2248 block, int type, int data) {
        this.pos = pos.method_10062();
        this.block = block;
        this.type = type;
        this.data = data;
    }
    @Override public java.lang.String toString() { return "BlockEvent{pos=" + pos + ", block=" + block + ", type=" + type + ", data=" + data + "}"; }
}
