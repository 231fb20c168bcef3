// Stand-in for Minecraft's UserCache (class_3312): only what this mod calls.
package net.minecraft;

public class class_3312 {
    private final java.util.Map<java.util.UUID, com.mojang.authlib.GameProfile> byUuid = new java.util.LinkedHashMap<>();
    private final java.util.Map<java.lang.String, com.mojang.authlib.GameProfile> byName = new java.util.HashMap<>();


    /** Remembers a profile (the player list adds each player that joins). */
    public void method_14508(com.mojang.authlib.GameProfile profile) {
        byUuid.put(profile.getId(), profile);
        byName.put(profile.getName().toLowerCase(java.util.Locale.ROOT), profile);
    }
    public java.util.Optional<com.mojang.authlib.GameProfile> method_14512(java.util.UUID uuid) {
        return java.util.Optional.ofNullable(byUuid.get(uuid));
    }
    public java.util.Optional<com.mojang.authlib.GameProfile> method_14515(java.lang.String name) {
        return java.util.Optional.ofNullable(byName.get(name.toLowerCase(java.util.Locale.ROOT)));
    }
}
