// Stand-in for Minecraft's OrePlacedFeatures (class_6816): the placed-feature keys this mod names.
package net.minecraft;

/**
 * Declares nineteen placed-feature registry keys as constants, each built once by of when the
 * class loads.
 */
public class class_6816 {
    public static final class_5321<class_6796> field_36039 = of("ore_36039");
    public static final class_5321<class_6796> field_36040 = of("ore_36040");
    public static final class_5321<class_6796> field_36041 = of("ore_36041");
    public static final class_5321<class_6796> field_36042 = of("ore_36042");
    public static final class_5321<class_6796> field_36043 = of("ore_36043");
    public static final class_5321<class_6796> field_36044 = of("ore_36044");
    public static final class_5321<class_6796> field_36046 = of("ore_36046");
    public static final class_5321<class_6796> field_36049 = of("ore_36049");
    public static final class_5321<class_6796> field_36050 = of("ore_36050");
    public static final class_5321<class_6796> field_36069 = of("ore_36069");
    public static final class_5321<class_6796> field_36070 = of("ore_36070");
    public static final class_5321<class_6796> field_36071 = of("ore_36071");
    public static final class_5321<class_6796> field_36072 = of("ore_36072");
    public static final class_5321<class_6796> field_36073 = of("ore_36073");
    public static final class_5321<class_6796> field_36074 = of("ore_36074");
    public static final class_5321<class_6796> field_36075 = of("ore_36075");
    public static final class_5321<class_6796> field_36076 = of("ore_36076");
    public static final class_5321<class_6796> field_36077 = of("ore_36077");
    public static final class_5321<class_6796> field_45664 = of("ore_45664");

    /** The vanilla keys' real paths are not known here: each key is minecraft:ore_<field number>. */
    private static class_5321<class_6796> of(java.lang.String path) {
        return class_5321.method_29179(class_7924.field_41245, class_2960.method_60656(path));
    }

    private class_6816() {}
}
