// Stand-in for Minecraft's WorldView (class_4538): only what this mod calls.
package net.minecraft;

public interface class_4538 extends class_1920 {
    int method_22339(class_2338 pos);
    /**
     * Abstract here, whereas in Minecraft it is a default that calls method_8402 with create set
     * to true.
     */
    class_2791 method_22342(int chunkX, int chunkZ, class_2806 status);
    boolean method_22345(class_238 box);
    class_6880<class_1959> method_23753(class_2338 pos);
    class_5455 method_30349();
    boolean method_8393(int chunkX, int chunkZ);
    class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create);
    class_2874 method_8597();
    boolean method_8608();
    int method_8624(class_2902.class_2903 heightmap, int x, int z);
}
