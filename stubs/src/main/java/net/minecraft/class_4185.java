// Stand-in for Minecraft's ButtonWidget (class_4185): only what this mod calls. Keeps its message and PressAction;
// method_25306 (onPress) runs it.
package net.minecraft;

public class class_4185 extends class_4264 {
    protected static final class_4185.class_7841 field_40754 = new class_4185.class_7841() {};
    private final class_4185.class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message,
                         class_4185.class_4241 onPress, class_4185.class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        // The narration supplier is dropped; Minecraft keeps it to narrate the button.
        this.onPress = onPress;
    }

    public static class_4185.class_7840 method_46430(class_2561 message, class_4185.class_4241 onPress) {
        return new class_4185.class_7840(message, onPress);
    }

    @Override
    public void method_25306() { this.onPress.method_25345(this); }

    /** PressAction: method_25345 is onPress. */
    @FunctionalInterface
    public interface class_4241 {
        void method_25345(class_4185 button);
    }

    /** NarrationSupplier: narration is not modelled here. */
    public interface class_7841 {
    }

    /** Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4185.class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4185.class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_4185.class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
