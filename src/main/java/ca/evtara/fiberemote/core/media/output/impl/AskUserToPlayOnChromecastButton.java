/*
 * Button that, once run, counts one more accepted out-of-home warning and then hands off to
 * Chromecast. If a RemoteOutputTargetSelector has been set through setSelector, the hand-off is
 * that selector's select call. Otherwise a copy of the stored request is played with the
 * CHROMECAST destination. setSelector must therefore come before execute for the selector path to
 * be taken.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AskUserToPlayOnChromecastButton extends AskUserToAbstractButton
{
    /**
     * Not final and not set by the constructor: it stays null until setSelector is called, and
     * null means the direct play path.
     */
    private RemoteOutputTargetSelector selector;
    private final PlayRequest playRequest;
    private final ApplicationPreferences applicationPreferences;

    public AskUserToPlayOnChromecastButton(PlayRequest playRequest, ApplicationPreferences applicationPreferences)
    {
        this.playRequest = playRequest;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.MEDIA_OUTPUT_TARGET_ASK_TO_PLAY_ON_CHROMECAST);
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_OUTPUT_TARGET_ASK_TO_PLAY_ON_CHROMECAST_OR_AIRPLAY_TITLE.get());
    }

    @Override
    public void execute()
    {
        IntegerApplicationPreferenceKey limitedWarningsKey = FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT;
        // Same count the AirPlay button uses, so a stored 4 becomes 5 whichever of the two is
        // pressed; it is bumped on both paths below.
        applicationPreferences.putInt(limitedWarningsKey, applicationPreferences.getInt(limitedWarningsKey) + 1);

        if (selector != null)
        {
            selector.select();
        }
        else
        {
            EnvironmentFactory.currentServiceFactory.provideMediaPlayer().play(PlayRequestUtils.copy(playRequest).destination(MediaOutputTarget.Type.CHROMECAST).build());
        }
    }

    public void setSelector(RemoteOutputTargetSelector selector)
    {
        this.selector = selector;
    }
}
