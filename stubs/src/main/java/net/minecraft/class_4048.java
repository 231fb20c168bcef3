// Stand-in for Minecraft's EntityDimensions (class_4048): a record of an entity's width, height and eye height.
package net.minecraft;

/** comp_2185 = width, comp_2186 = height, comp_2187 = eyeHeight (Minecraft also keeps attachments and whether it is fixed). */
public record class_4048(float comp_2185, float comp_2186, float comp_2187) {
    /** changing: the eyes at 85% of the height, as Minecraft puts them unless the type says otherwise. */
    public static class_4048 method_18385(float width, float height) { return new class_4048(width, height, height * 0.85f); }
    /** getBoxAt: the box of this size standing at the position. */
    public class_238 method_30231(double x, double y, double z) {
        double half = comp_2185 / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + comp_2186, z + half);
    }
}
