// Stand-in for Minecraft's BlockPos (class_2338): an immutable block position (packing to a long, offsets, iteration), and its Mutable.
package net.minecraft;

/**
 * Packs x and z into 26 bits each and y into 12. Only x and z within -33554432..33554431 and y
 * within -2048..2047 survive a round trip through method_10063 and method_10092. Iteration runs x
 * fastest, then y, then z.
 */
public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    // Packed layout, as Minecraft: x 26 bits (high), z 26 bits, y 12 bits (low).
    private static final int SIZE_BITS_XZ = 26, SIZE_BITS_Y = 12;
    private static final long BITS_X = (1L << SIZE_BITS_XZ) - 1, BITS_Y = (1L << SIZE_BITS_Y) - 1, BITS_Z = (1L << SIZE_BITS_XZ) - 1;
    private static final int BIT_SHIFT_Z = SIZE_BITS_Y, BIT_SHIFT_X = SIZE_BITS_Y + SIZE_BITS_XZ;

    public class_2338(int x, int y, int z) { super(x, y, z); }
    /** toImmutable */
    public class_2338 method_10062() { return this; }
    /** asLong */
    public long method_10063() { return method_10064(method_10263(), method_10264(), method_10260()); }
    /** asLong(x, y, z) */
    public static long method_10064(int x, int y, int z) {
        return ((long) x & BITS_X) << BIT_SHIFT_X | ((long) y & BITS_Y) | ((long) z & BITS_Z) << BIT_SHIFT_Z;
    }
    /** west */
    public class_2338 method_10067() { return method_10088(1); }
    /** south */
    public class_2338 method_10072() { return method_10077(1); }
    /** north(n) */
    public class_2338 method_10076(int n) { return method_10069(0, 0, -n); }
    /** south(n) */
    public class_2338 method_10077(int n) { return method_10069(0, 0, n); }
    /** east */
    public class_2338 method_10078() { return method_10089(1); }
    /** up */
    public class_2338 method_10084() { return method_10086(1); }
    /** up(n) */
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
    /** west(n) */
    public class_2338 method_10088(int n) { return method_10069(-n, 0, 0); }
    /** east(n) */
    public class_2338 method_10089(int n) { return method_10069(n, 0, 0); }
    /** fromLong */
    public static class_2338 method_10092(long packed) {
        int x = (int) (packed << 64 - BIT_SHIFT_X - SIZE_BITS_XZ >> 64 - SIZE_BITS_XZ);
        int y = (int) (packed << 64 - SIZE_BITS_Y >> 64 - SIZE_BITS_Y);
        int z = (int) (packed << 64 - BIT_SHIFT_Z - SIZE_BITS_XZ >> 64 - SIZE_BITS_XZ);
        return new class_2338(x, y, z);
    }
    /** north */
    public class_2338 method_10095() { return method_10076(1); }
    /** down */
    public class_2338 method_10074() { return method_10087(1); }
    /** down(n) */
    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }
    /** offset(direction) */
    public class_2338 method_10093(class_2350 direction) { return method_10079(direction, 1); }
    /** offset(direction, n) */
    public class_2338 method_10079(class_2350 direction, int n) {
        return method_10069(direction.method_10148() * n, direction.method_10164() * n, direction.method_10165() * n);
    }
    /** add(dx, dy, dz): a new position (this one when all are 0). */
    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }
    /** iterate: every position of the box between the corners; one Mutable is reused, as in Minecraft. */
    public static java.lang.Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        int minX = Math.min(a.method_10263(), b.method_10263()), minY = Math.min(a.method_10264(), b.method_10264()), minZ = Math.min(a.method_10260(), b.method_10260());
        int sx = Math.max(a.method_10263(), b.method_10263()) - minX + 1, sy = Math.max(a.method_10264(), b.method_10264()) - minY + 1, sz = Math.max(a.method_10260(), b.method_10260()) - minZ + 1;
        long total = (long) sx * sy * sz;
        return () -> new java.util.Iterator<class_2338>() {
            private final class_2339 pos = new class_2339();
            private long index;
            @Override public boolean hasNext() { return index < total; }
            @Override public class_2338 next() {
                if (index >= total) throw new java.util.NoSuchElementException();
                int ix = (int) (index % sx);
                long rest = index / sx;
                int iy = (int) (rest % sy);
                int iz = (int) (rest / sy);
                index++;
                return pos.method_10103(minX + ix, minY + iy, minZ + iz);
            }
        };
    }
    /** mutableCopy */
    public class_2338.class_2339 method_25503() { return new class_2339(method_10263(), method_10264(), method_10260()); }
    /** ofFloored(x, y, z) */
    public static class_2338 method_49637(double x, double y, double z) { return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z)); }
    /** ofFloored(Position) */
    public static class_2338 method_49638(class_2374 p) { return method_49637(p.method_10216(), p.method_10214(), p.method_10215()); }
    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }
        public class_2339(int x, int y, int z) { super(x, y, z); }
        /** set(x + dx, y + dy, z + dz): moves this position. */
        public class_2338.class_2339 method_10100(int dx, int dy, int dz) { return method_10103(method_10263() + dx, method_10264() + dy, method_10260() + dz); }
        /** set(x, y, z) */
        public class_2338.class_2339 method_10103(int x, int y, int z) { setCoords(x, y, z); return this; }
        /** setY */
        public class_2338.class_2339 method_33098(int y) { setCoords(method_10263(), y, method_10260()); return this; }
        /** add: an immutable position, as Minecraft's Mutable does. */
        @Override public class_2338 method_10069(int dx, int dy, int dz) { return super.method_10069(dx, dy, dz).method_10062(); }
        /** toImmutable: a fixed copy. */
        @Override public class_2338 method_10062() { return new class_2338(method_10263(), method_10264(), method_10260()); }
    }
}
