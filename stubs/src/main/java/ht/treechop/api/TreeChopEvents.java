// Stand-in for TreeChop's TreeChopEvents: only the BEFORE_FELL event this mod listens to.
package ht.treechop.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

public final class TreeChopEvents {
    private TreeChopEvents() {}

    /** Fired before a whole tree is felled; a listener returning false stops the fell. */
    public static final BeforeFellEvent BEFORE_FELL = new BeforeFellEvent();

    @FunctionalInterface
    public interface BeforeFell {
        boolean beforeFell(class_1937 level, class_1657 player, class_2338 pos, FellData fellData);
    }

    public static final class BeforeFellEvent {
        private final List<BeforeFell> listeners = new CopyOnWriteArrayList<>();

        private BeforeFellEvent() {}

        public void register(BeforeFell listener) {
            listeners.add(listener);
        }

        /**
         * Calls the listeners in the order they were registered. The first one that returns false
         * stops the fell and the rest are not called; true means the tree may fall.
         */
        public boolean invoke(class_1937 level, class_1657 player, class_2338 pos, FellData fellData) {
            for (BeforeFell l : listeners) {
                if (!l.beforeFell(level, player, pos, fellData)) return false;
            }
            return true;
        }
    }
}
