// Stand-in for Minecraft's DamageType (class_8110): only what this mod calls.
package net.minecraft;

public record class_8110(java.lang.String comp_1242) {
    // Minecraft's DamageType also has its scaling, exhaustion, effects and death message type.
}
