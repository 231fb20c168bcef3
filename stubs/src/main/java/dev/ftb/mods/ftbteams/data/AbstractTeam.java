// Stand-in for FTB Teams' team base: what player teams and party teams share (id, names, properties).
package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.property.TeamProperties;
import dev.ftb.mods.ftbteams.api.property.TeamProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.server.MinecraftServer;

public abstract class AbstractTeam implements Team {
    protected final TeamManagerImpl manager;
    private final UUID id;
    private final String shortName;
    private final Map<TeamProperty<?>, Object> properties = new ConcurrentHashMap<>();

    AbstractTeam(TeamManagerImpl manager, UUID id, String name, Color4I color) {
        this.manager = manager;
        this.id = id;
        String s = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        this.shortName = s.isEmpty() ? id.toString().substring(0, 8) : s;
        properties.put(TeamProperties.DISPLAY_NAME, name);
        // Without a given colour, each team gets a bright one picked from its id.
        properties.put(TeamProperties.COLOR, color != null ? color
                : Color4I.rgb(java.awt.Color.HSBtoRGB((id.hashCode() & 0xFFFF) / 65536f, 0.6f, 1f)));
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getShortName() {
        return shortName;
    }

    @Override
    public class_2561 getName() {
        String n = getProperty(TeamProperties.DISPLAY_NAME);
        return class_2561.method_43470(n == null || n.isEmpty() ? shortName : n);
    }

    @Override
    public class_2561 getColoredName() {
        String n = getProperty(TeamProperties.DISPLAY_NAME);
        Color4I c = getProperty(TeamProperties.COLOR);
        int rgb = c != null ? c.rgb() : 0xFFFFFF;
        return class_2561.method_43470(n == null || n.isEmpty() ? shortName : n)
                .method_27694(style -> style.method_36139(rgb));
    }

    @Override
    public Collection<class_3222> getOnlineMembers() {
        MinecraftServer server = manager.getServer();
        if (server == null) return List.of();
        class_3324 players = server.method_3760();
        List<class_3222> online = new ArrayList<>();
        for (UUID u : getMembers()) {
            class_3222 p = players.method_14602(u);
            if (p != null) online.add(p);
        }
        return Collections.unmodifiableList(online);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(TeamProperty<T> property) {
        Object v = properties.get(property);
        return v != null ? (T) v : property.getDefaultValue();
    }

    @Override
    public <T> void setProperty(TeamProperty<T> property, T value) {
        // Setting null goes back to the property's default.
        if (value == null) properties.remove(property);
        else properties.put(property, value);
    }

    @Override
    public void markDirty() {
        // Teams live in memory for the life of the server; there is no file to write.
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + shortName + " " + id + "]";
    }
}
