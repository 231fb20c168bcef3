// Stand-in for FTB Teams' TeamEvent: only the party join/leave events this mod listens to.
package dev.ftb.mods.ftbteams.api.event;

import dev.architectury.event.Event;

import java.util.List;
import java.util.function.Consumer;

public final class TeamEvent {
    private TeamEvent() {}

    /** Fired after a player has joined a party team. */
    public static final Event<Consumer<PlayerJoinedPartyTeamEvent>> PLAYER_JOINED_PARTY = new Event<>(TeamEvent::callAll);

    /** Fired after a player has left (or was kicked from) a party team. */
    public static final Event<Consumer<PlayerLeftPartyTeamEvent>> PLAYER_LEFT_PARTY = new Event<>(TeamEvent::callAll);

    private static <E> Consumer<E> callAll(List<Consumer<E>> listeners) {
        return event -> {
            for (Consumer<E> l : listeners) l.accept(event);
        };
    }
}
