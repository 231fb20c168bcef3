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

import net.minecraft.class_2481;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2514;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.server.MinecraftServer;

public abstract class AbstractTeam implements Team {
    protected final TeamManagerImpl manager;
    private final UUID id;
    private final String shortName;
    /** Values by property id; one read back from the save stays NBT until its property is first asked for (its default gives the type). */
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    AbstractTeam(TeamManagerImpl manager, UUID id, String name, Color4I color) {
        this.manager = manager;
        this.id = id;
        String s = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        this.shortName = s.isEmpty() ? id.toString().substring(0, 8) : s;
        properties.put(TeamProperties.DISPLAY_NAME.toString(), name);
        // Without a given colour, each team gets a bright one picked from its id.
        properties.put(TeamProperties.COLOR.toString(), color != null ? color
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
        Object v = properties.get(property.toString());
        if (v instanceof class_2520 saved) properties.put(property.toString(), v = decode(saved, property.getDefaultValue()));
        return v != null ? (T) v : property.getDefaultValue();
    }

    @Override
    public <T> void setProperty(TeamProperty<T> property, T value) {
        // Setting null goes back to the property's default.
        if (value == null) properties.remove(property.toString());
        else properties.put(property.toString(), value);
    }

    /** The team as saved: its id, name and properties. */
    class_2487 write() {
        class_2487 nbt = new class_2487();
        nbt.method_25927("id", id);
        nbt.method_10582("name", shortName);
        class_2487 saved = new class_2487();
        properties.forEach((key, v) -> saved.method_10566(key, v instanceof class_2520 e ? e
                : v instanceof Boolean b ? class_2481.method_23234(b)
                : v instanceof Color4I c ? class_2497.method_23247(c.rgb())
                : class_2519.method_23256(v instanceof Enum<?> e ? e.name() : v.toString())));
        nbt.method_10566("properties", saved);
        return nbt;
    }

    /** Takes back the saved properties. */
    void read(class_2487 nbt) {
        class_2487 saved = nbt.method_10562("properties");
        for (String key : saved.method_10541()) properties.put(key, saved.method_10580(key));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object decode(class_2520 saved, Object type) {
        if (type instanceof Boolean) return ((class_2514) saved).method_10698() != 0;
        if (type instanceof Color4I) return Color4I.rgb(((class_2514) saved).method_10701());
        if (type instanceof Enum e) return Enum.valueOf(e.getDeclaringClass(), saved.method_10714());
        return saved.method_10714();
    }

    /**
     * An empty body in this stub, unlike FTB Teams, where marking a team dirty flags its manager
     * to write the team data on the next save.
     */
    @Override
    public void markDirty() {
        // The host saves every team as the server stops.
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + shortName + " " + id + "]";
    }
}
