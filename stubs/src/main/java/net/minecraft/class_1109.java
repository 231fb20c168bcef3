// Stand-in for Minecraft's PositionedSoundInstance (class_1109): only what this mod calls.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_3414 sound;
    private final float volume;
    private final float pitch;

    private class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** master(sound, pitch, volume): a UI sound. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }

    /** master(sound, pitch): a UI sound at volume 0.25, as Minecraft's. */
    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return method_4757(sound, pitch, 0.25f);
    }
}
