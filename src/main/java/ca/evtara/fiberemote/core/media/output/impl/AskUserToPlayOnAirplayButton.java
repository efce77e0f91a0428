/*
 * Button shown when asking whether to go on with playback. Running it records one more accepted
 * out-of-home warning in the application preferences, then plays a copy of the stored request. Its
 * title is the string shared with the Chromecast variant.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AskUserToPlayOnAirplayButton extends AskUserToAbstractButton
{
    private final PlayRequest playRequest;
    private final ApplicationPreferences applicationPreferences;

    public AskUserToPlayOnAirplayButton(PlayRequest playRequest, ApplicationPreferences applicationPreferences)
    {
        this.playRequest = playRequest;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.MEDIA_OUTPUT_TARGET_ASK_TO_PLAY_ON_AIRPLAY);
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_OUTPUT_TARGET_ASK_TO_PLAY_ON_CHROMECAST_OR_AIRPLAY_TITLE.get());
    }

    @Override
    public void execute()
    {
        final IntegerApplicationPreferenceKey limitedWarningsKey = FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT;
        // Read-modify-write of the accepted-warnings count: a stored 2 becomes 3. The count is
        // bumped before playback starts, so it grows even if the play call that follows fails.
        applicationPreferences.putInt(limitedWarningsKey, applicationPreferences.getInt(limitedWarningsKey) + 1);
        // The destination is set on the builder from PlayRequestUtils.copy rather than on
        // playRequest, and a new request is built on every click.
        EnvironmentFactory.currentServiceFactory.provideMediaPlayer().play(PlayRequestUtils.copy(playRequest).destination(MediaOutputTarget.Type.DEVICE).build());
    }
}
