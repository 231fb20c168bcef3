// Stand-in for FTB Teams' FTBTeamsAPI: the entry point the mod uses to reach the team manager.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

public final class FTBTeamsAPI {
    private static final API INSTANCE = new API();

    private FTBTeamsAPI() {}

    public static API api() {
        return INSTANCE;
    }

    public static final class API {
        private API() {}

        /** True once a server has loaded the manager (see {@link TeamManagerImpl#load}). */
        public boolean isManagerLoaded() {
            return TeamManagerImpl.get() != null;
        }

        public TeamManager getManager() {
            TeamManagerImpl manager = TeamManagerImpl.get();
            if (manager == null) throw new IllegalStateException("FTB Teams manager is not loaded (no server running)");
            return manager;
        }
    }
}
