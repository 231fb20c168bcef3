// Stand-in for Minecraft's BookModel (class_557): only what this mod calls. Keeps the page angles; drawing does nothing.
package net.minecraft;

public class class_557 extends class_3879 {
    private float pageTime;
    private float leftFlipAmount;
    private float rightFlipAmount;
    private float pageTurnSpeed;

    public class_557(class_630 root) {
        super(class_1921::method_23572);
    }

    public void method_17073(float pageTime, float leftFlipAmount, float rightFlipAmount, float pageTurnSpeed) {
        this.pageTime = pageTime;
        this.leftFlipAmount = leftFlipAmount;
        this.rightFlipAmount = rightFlipAmount;
        this.pageTurnSpeed = pageTurnSpeed;
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {}
}
