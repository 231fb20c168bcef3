// Stand-in for Minecraft's AbstractNbtNumber (class_2514): the base of the number NBT values the compounds keep.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    /** numberValue */
    public abstract Number method_10702();
    /** longValue */
    public long method_10699() { return method_10702().longValue(); }
    /** intValue */
    public int method_10701() { return method_10702().intValue(); }
    /** byteValue */
    public byte method_10698() { return method_10702().byteValue(); }
    /** doubleValue */
    public double method_10697() { return method_10702().doubleValue(); }
    /** floatValue */
    public float method_10700() { return method_10702().floatValue(); }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && method_10702().equals(((class_2514) o).method_10702()); }
    @Override public int hashCode() { return method_10702().hashCode(); }
    @Override public String toString() { return method_10714(); }
}
