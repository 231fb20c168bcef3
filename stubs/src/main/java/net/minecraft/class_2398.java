// Stand-in for Minecraft's ParticleTypes (class_2398): only what this mod calls.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_11201 = null;
    public static final class_2400 field_11202 = null;
    public static final class_2400 field_11203 = null;
    public static final class_2400 field_11204 = null;
    public static final class_2400 field_11205 = null;
    public static final class_2400 field_11207 = null;
    public static final class_2400 field_11208 = null;
    public static final class_2400 field_11209 = null;
    public static final class_2400 field_11211 = null;
    public static final class_2400 field_11214 = null;
    public static final class_2400 field_11215 = null;
    public static final class_2400 field_11216 = null;
    public static final class_2400 field_11217 = null;
    public static final class_2400 field_11220 = null;
    public static final class_2400 field_11221 = null;
    public static final class_2400 field_11223 = null;
    public static final class_2400 field_11224 = null;
    public static final class_2400 field_11227 = null;
    public static final class_2400 field_11231 = null;
    public static final class_2400 field_11233 = null;
    public static final class_2400 field_11236 = null;
    public static final class_2400 field_11237 = null;
    public static final class_2400 field_11238 = null;
    public static final class_2400 field_11239 = null;
    public static final class_2400 field_11240 = null;
    public static final class_2400 field_11245 = null;
    public static final class_2400 field_11246 = null;
    public static final class_2400 field_11248 = null;
    public static final class_2400 field_11249 = null;
    public static final class_2400 field_11250 = null;
    public static final class_2400 field_11251 = null;
    public static final class_2400 field_17430 = null;
    public static final class_2400 field_17741 = null;
    public static final class_2400 field_17909 = null;
    public static final class_2400 field_22246 = null;
    public static final class_2400 field_22247 = null;
    public static final class_2400 field_23114 = null;
    public static final class_2400 field_23190 = null;
    public static final class_2400 field_23956 = null;
    public static final class_2400 field_27783 = null;
    public static final class_2400 field_28013 = null;
    public static final class_2400 field_28479 = null;
    public static final class_2400 field_29642 = null;
    public static final class_2400 field_29643 = null;
    public static final class_2400 field_29644 = null;
    public static final class_2400 field_38002 = null;
    public static final class_2400 field_38004 = null;
    public static final class_2400 field_38908 = null;
    public static final class_2400 field_43379 = null;
    public class_2398() {}
}
