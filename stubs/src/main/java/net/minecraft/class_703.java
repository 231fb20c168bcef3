// Stand-in for Minecraft's Particle (class_703): only what this mod calls. Keeps position, motion, colour and age;
// tick moves it (no collision); drawing does nothing.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 field_3851;
    protected double field_3874;
    protected double field_3854;
    protected double field_3871;
    protected double field_3852;
    protected double field_3869;
    protected double field_3850;
    protected boolean field_3862 = true;
    protected int field_3866;
    protected int field_3847;
    protected float field_3844;
    protected float field_3861 = 1.0F;
    protected float field_3842 = 1.0F;
    protected float field_3859 = 1.0F;
    protected float field_3841 = 1.0F;
    protected final class_5819 field_3840 = class_5819.method_43047();
    protected boolean field_3843;

    protected class_703(class_638 world, double x, double y, double z) {
        this.field_3851 = world;
        this.field_3874 = x;
        this.field_3854 = y;
        this.field_3871 = z;
        this.field_3847 = (int) (4.0F / (this.field_3840.method_43057() * 0.9F + 0.1F));
    }

    protected class_703(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this(world, x, y, z);
        // Keeps the given motion unchanged, whereas Minecraft's Particle constructor randomizes it
        // and adds a little upward speed.
        this.field_3852 = velocityX;
        this.field_3869 = velocityY;
        this.field_3850 = velocityZ;
    }

    public abstract class_3999 method_18122();

    public void method_3070() {
        if (this.field_3866++ >= this.field_3847) {
            this.field_3843 = true;
            return;
        }
        this.field_3869 -= 0.04 * this.field_3844;
        // Moves freely through blocks, whereas Minecraft's tick moves the particle with collision
        // and slows it on the ground.
        this.field_3874 += this.field_3852;
        this.field_3854 += this.field_3869;
        this.field_3871 += this.field_3850;
        this.field_3852 *= 0.98F;
        this.field_3869 *= 0.98F;
        this.field_3850 *= 0.98F;
    }

    public void method_3084(float red, float green, float blue) {
        this.field_3861 = red;
        this.field_3842 = green;
        this.field_3859 = blue;
    }

    /** isAlive. */
    public boolean method_3086() { return !this.field_3843; }
}
