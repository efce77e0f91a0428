/*
 * Reads, sets and toggles the enabled flag of application settings, with each setting's flag
 * exposed as a boolean observable; implementations must be serializable.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface ApplicationSettingsHelper extends Serializable
{
    SCRATCHObservable<Boolean> isApplicationSettingEnabledObservable(ApplicationSetting applicationSetting);

    void setApplicationSettingEnabled(ApplicationSetting applicationSetting, boolean value);

    void toggleApplicationSetting(ApplicationSetting applicationSetting);
}
