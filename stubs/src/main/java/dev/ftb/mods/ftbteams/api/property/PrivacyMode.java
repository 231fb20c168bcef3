// Stand-in for FTB Teams' PrivacyMode: who a privacy setting lets in.
package dev.ftb.mods.ftbteams.api.property;

public enum PrivacyMode {
    /** Team members and the team's allies. */
    ALLIES,
    /** Team members only. */
    PRIVATE,
    /** Everybody. */
    PUBLIC
}
