// Stand-in for Minecraft's CustomPayload (class_8710): only what this mod calls.
package net.minecraft;

public interface class_8710 {
    /** getId */
    class_8710.class_9154<? extends class_8710> method_56479();
    /** Id: a payload type, named by its identifier. */
    public record class_9154<T extends class_8710>(class_2960 comp_2242) {
        @Override
        public java.lang.String toString() { return comp_2242.toString(); }
    }
}
