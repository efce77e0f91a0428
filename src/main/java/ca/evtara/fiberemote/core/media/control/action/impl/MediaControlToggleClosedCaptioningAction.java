/*
 * Toggles the closed-captioning application setting through the settings helper whenever the
 * action runs, then reports success at once.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MediaControlToggleClosedCaptioningAction extends BaseMediaControlAction
{
    private final ApplicationSettingsHelper applicationSettingsHelper;

    public MediaControlToggleClosedCaptioningAction(ApplicationSettingsHelper applicationSettingsHelper)
    {
        this.applicationSettingsHelper = applicationSettingsHelper;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        applicationSettingsHelper.toggleApplicationSetting(ApplicationSetting.CLOSED_CAPTIONING);
        // The promise resolves true without checking the result of the toggle, so callers cannot
        // learn from it whether the setting actually changed.
        return SCRATCHPromise.resolved(true);
    }
}
