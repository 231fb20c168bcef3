// Stand-in for Minecraft's Vec3i (class_2382): an integer x/y/z triple with distances.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
    private int x;
    private int y;
    private int z;
    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    /** getZ */
    public int method_10260() { return z; }
    /** getSquaredDistance(Vec3i) */
    public double method_10262(class_2382 v) { return method_40081(v.method_10263(), v.method_10264(), v.method_10260()); }
    /** getX */
    public int method_10263() { return x; }
    /** getY */
    public int method_10264() { return y; }
    /** toShortString */
    public java.lang.String method_23854() { return x + ", " + y + ", " + z; }
    /** getSquaredDistance(x, y, z) */
    public double method_40081(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    /** setX/setY/setZ, for BlockPos.Mutable. */
    protected class_2382 setCoords(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
    @Override public boolean equals(Object o) { return o instanceof class_2382 v && x == v.x && y == v.y && z == v.z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(class_2382 v) { return y != v.y ? Integer.compare(y, v.y) : z != v.z ? Integer.compare(z, v.z) : Integer.compare(x, v.x); }
    /**
     * Gives [x, y, z], while Minecraft's toString names the class and labels each coordinate, as
     * x=1, y=2, z=3.
     */
    @Override public java.lang.String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
