/*
 * Combines account and device settings with the bundle, the adult and session lock flags, and a
 * check for whether no settings exist.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import java.io.Serializable;

public interface ParentalControlSettingsConfiguration extends Serializable {

    ParentalControlSettings getTvAccountParentalControlSettings();
    ParentalControlSettings getDeviceParentalControlSettings();
    ParentalControlBundle getParentalControlBundle();
    boolean isAdultSessionLocked();
    boolean isParentalControlSessionLocked();
    boolean hasNoSettingsSet();

}
