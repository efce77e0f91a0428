/*
 * Button that plays the stored request with the STB destination: execute copies the request, sets
 * that destination, builds it and passes it to the media player from the current service factory.
 * No count or preference is changed.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AskUserToPlayOnStbButton extends AskUserToAbstractButton
{
    private final PlayRequest playRequest;

    public AskUserToPlayOnStbButton(PlayRequest playRequest)
    {
        this.playRequest = playRequest;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.MEDIA_OUTPUT_TARGET_ASK_TO_PLAY_ON_STB);
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_OUTPUT_TARGET_ASK_TO_PLAY_ON_STB_TITLE.get());
    }

    @Override
    public void execute()
    {
        // The destination is the only value this class sets; the rest of the request is whatever
        // PlayRequestUtils.copy carries over.
        EnvironmentFactory.currentServiceFactory.provideMediaPlayer().play(PlayRequestUtils.copy(playRequest).destination(MediaOutputTarget.Type.STB).build());
    }
}
