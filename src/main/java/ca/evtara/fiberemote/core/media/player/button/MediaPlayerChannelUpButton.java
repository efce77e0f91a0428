/*
 * Defines the channel-up button of the media player by pinning its accessibility text, automation
 * id, analytics event name and image to channel-up values. Its action is the channel-up action of
 * whichever MediaControls it is asked about. The output target and analytics reporter it is built
 * with go straight to the channel-change superclass.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MediaPlayerChannelUpButton extends MediaPlayerChannelChangeButton
{
    private static final LocalizedString ACCESSIBLE_DESCRIPTION = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CHANNEL_UP;
    /**
     * These observables are created once per class, and the same instance is shared by every
     * button and returned on each getter call.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_CHANNEL_UP);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_CHANNEL_UP);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_CHANNEL_UP);

    public MediaPlayerChannelUpButton(SCRATCHObservable<MediaOutputTarget> outputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
    {
        super(outputTarget, mediaPlayerEventsAnalyticsReporter);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        LocalizedString accessibleDescription = ACCESSIBLE_DESCRIPTION;
        // get() is evaluated on each call rather than once, so a new observable carries the text
        // current at call time. If the constant is null, the empty-string observable is returned
        // instead.
        return accessibleDescription != null ? SCRATCHObservables.just(accessibleDescription.get()) : SCRATCHObservables.justEmptyString();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls controls)
    {
        // channelUp() is invoked eagerly on the given controls when this method runs, not when the
        // observable is subscribed.
        return SCRATCHObservables.just(controls.channelUp());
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
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return IMAGE;
    }
}
