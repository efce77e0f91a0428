/*
 * Controls the parental control settings section: PIN management, resets to account or device
 * defaults, locking modifications, a casting switch, and an observable state for the checkboxes
 * shown.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlCheckboxes;
import ca.evtara.fiberemote.core.settings.SettingsSectionController;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface ParentalControlSettingsController extends SettingsSectionController {

    MetaSwitch disregardParentalControlsWhileCastingSwitch();

    void setPIN(String pin);

    void removePIN();

    boolean hasPIN();

    void resetDefaults();

    void lockModifications();

    void resetThisDeviceDefaults();

    boolean hasCurrentDeviceParentalControl();

    SCRATCHObservable<SCRATCHStateData<ParentalControlCheckboxes>> settingsCheckboxes();
}
