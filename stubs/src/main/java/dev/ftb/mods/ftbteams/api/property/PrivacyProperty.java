// Stand-in for FTB Teams' PrivacyProperty: a team setting saying who may do something.
package dev.ftb.mods.ftbteams.api.property;

public class PrivacyProperty extends TeamProperty<PrivacyMode> {
    public PrivacyProperty(String id, PrivacyMode defaultValue) {
        super(id, defaultValue);
    }
}
