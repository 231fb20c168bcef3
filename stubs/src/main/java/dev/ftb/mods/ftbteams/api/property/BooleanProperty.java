// Stand-in for FTB Teams' BooleanProperty: an on/off team setting.
package dev.ftb.mods.ftbteams.api.property;

public class BooleanProperty extends TeamProperty<Boolean> {
    public BooleanProperty(String id, boolean defaultValue) {
        super(id, defaultValue);
    }
}
