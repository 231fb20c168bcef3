// Stand-in for Minecraft's HungerManager (class_1702): a player's food level (20 at the start) and saturation (5).
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0f;
    /** add: food up to 20, saturation up to the food level. */
    public void method_7585(int food, float saturation) {
        foodLevel = Math.max(0, Math.min(food + foodLevel, 20));
        saturationLevel = Math.max(0.0f, Math.min(saturation + saturationLevel, foodLevel));
    }
    public float method_7589() { return saturationLevel; }
    /** setSaturationLevel: sets saturation as given. */
    public void method_7581(float saturation) { saturationLevel = saturation; }
}
