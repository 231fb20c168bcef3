// Stand-in for Minecraft's ChunkPos (class_1923): a chunk's x/z, packed to a long as Minecraft does.
package net.minecraft;

public class class_1923 {
    public final int field_9180; // z
    public final int field_9181; // x
    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }
    /** The chunk holding a block position. */
    public class_1923(class_2338 pos) { this(pos.method_10263() >> 4, pos.method_10260() >> 4); }
    /** toLong */
    public long method_8324() { return (long) field_9181 & 0xFFFFFFFFL | ((long) field_9180 & 0xFFFFFFFFL) << 32; }
    @Override public boolean equals(Object o) { return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180; }
    @Override public int hashCode() { return Long.hashCode(method_8324()); }
    @Override public java.lang.String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}
