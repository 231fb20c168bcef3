// Stand-in for Minecraft's PlayerManager (class_3324): only what this mod calls.
package net.minecraft;

public class class_3324 {
    /** The connected players; a player who joins is also remembered in the server's user cache. */
    private final java.util.List<class_3222> players = new java.util.ArrayList<>() {
        @Override public boolean add(class_3222 player) {
            player.field_13995.method_3793().method_14508(player.method_7334());
            return super.add(player);
        }
    };


    public class_3222 method_14566(java.lang.String name) {
        for (class_3222 p : players) {
            if (p.method_5477().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }
    /** The live list of connected players (the host adds a player on join and removes it on leave). */
    public java.util.List<class_3222> method_14571() { return players; }
    public class_3222 method_14602(java.util.UUID uuid) {
        for (class_3222 p : players) {
            if (uuid.equals(p.method_5667())) return p;
        }
        return null;
    }
    public void method_43514(class_2561 message, boolean overlay) {
        System.out.println("[Broadcast] " + message.getString());
        for (class_3222 p : players) p.method_7353(message, overlay);
    }
}
