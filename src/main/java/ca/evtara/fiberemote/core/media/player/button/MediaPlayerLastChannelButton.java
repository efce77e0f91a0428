/*
 * Supplies the media player's last-channel button. It provides a fixed automation id, analytics
 * event name, accessible description and label. Its action is the one the given MediaControls
 * returns from lastChannel(). It keeps no state beyond these observables, and it passes the output
 * target and analytics reporter to the base class unchanged.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MediaPlayerLastChannelButton extends MediaPlayerChannelChangeButton
{
    /**
     * Static, so these are built once when the class is initialized and every instance shares
     * them.
     */
    private final static SCRATCHObservable<AutomationId> AUTOMATION_ID                  = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_LAST_CHANNEL);
    private final static SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_LAST_CHANNEL);

    /**
     * Unlike the static constants, these are instance fields. The localized text is read through
     * get() each time a button is constructed, not once for the whole class.
     */
    private final SCRATCHObservable<String> accessibleDescription       = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_LAST_CHANNEL.get());
    private final SCRATCHObservable<String> label       = SCRATCHObservables.just(CoreLocalizedStrings.REMOTE_CONTROL_LAST_CHANNEL.get());

    public MediaPlayerLastChannelButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
    {
        super(mediaOutputTarget, mediaPlayerEventsAnalyticsReporter);
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls)
    {
        // Calls lastChannel() on each invocation and wraps that one action in an observable that
        // emits it unchanged.
        return SCRATCHObservables.just(mediaControls.lastChannel());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName()
    {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }
}
