// Stand-in for Minecraft's ItemPlacementContext (class_1750): only what this mod calls.
package net.minecraft;

public class class_1750 extends class_1838 {
    private final class_2338 placePos;

    /** Placing against the clicked face: into the clicked block when it can be replaced, else next to it. */
    public class_1750(class_1838 context) {
        super(context.method_8045(), context.method_8036(), context.hand(), context.method_8041(), context.hit());
        class_2338 clicked = context.method_8037();
        class_2350 side = context.method_8038();
        this.placePos = context.method_8045().method_8320(clicked).method_45474() ? clicked
                : clicked.method_10069(offset(side, 0), offset(side, 1), offset(side, 2));
    }

    @Override
    public class_2338 method_8037() { return placePos; }

    /** The directions nearest to where the player looks first (Minecraft orders all six by the view). */
    public class_2350[] method_7718() {
        class_1657 player = method_8036();
        java.util.List<class_2350> order = new java.util.ArrayList<>(java.util.List.of(class_2350.values()));
        if (player != null) {
            class_243 look = player.method_5720();
            order.sort(java.util.Comparator.comparingDouble(d -> -(offset(d, 0) * look.field_1352 + offset(d, 1) * look.field_1351 + offset(d, 2) * look.field_1350)));
        }
        return order.toArray(new class_2350[0]);
    }

    /** The direction's unit step along x (0), y (1) or z (2). */
    private static int offset(class_2350 d, int axis) {
        return switch (d) {
            case field_11033 -> axis == 1 ? -1 : 0;
            case field_11036 -> axis == 1 ? 1 : 0;
            case field_11043 -> axis == 2 ? -1 : 0;
            case field_11035 -> axis == 2 ? 1 : 0;
            case field_11039 -> axis == 0 ? -1 : 0;
            case field_11034 -> axis == 0 ? 1 : 0;
        };
    }
}
