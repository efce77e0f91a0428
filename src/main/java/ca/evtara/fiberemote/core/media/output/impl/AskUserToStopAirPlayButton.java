/*
 * Button that, once run, opens the AudioSessionManager dialog instead of starting playback; its
 * title and automation id are the stop-AirPlay ones.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AskUserToStopAirPlayButton extends AskUserToAbstractButton
{
    private final AudioSessionManager audioSessionManager;

    public AskUserToStopAirPlayButton(AudioSessionManager audioSessionManager)
    {
        this.audioSessionManager = audioSessionManager;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.MEDIA_OUTPUT_TARGET_ASK_TO_STOP_AIR_PLAY);
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_OUTPUT_TARGET_ASK_TO_STOP_AIR_PLAY_BUTTON_TITLE.get());
    }

    @Override
    public void execute()
    {
        // Nothing is played or stored here; the choice is left to the dialog, and this button
        // keeps no state beyond the manager passed in.
        audioSessionManager.presentDialog();
    }
}
