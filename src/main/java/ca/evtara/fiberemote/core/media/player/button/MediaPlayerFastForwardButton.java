/*
 * Defines the media player's fast-forward button. It supplies constant observables for its
 * accessibility text, automation id, analytics event name and image, and asks the given media
 * controls for their fast-forward action. A stateless mapper turns the playback UI configuration
 * into its fast-forward flag. Visibility is simply the inherited enabled state.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MediaPlayerFastForwardButton extends MediaPlayerControlButton
{

    /**
     * Static, so the localized text is read once when the class initializes and every instance
     * shares it. The guide and information buttons instead read theirs per instance.
     */
    private static final SCRATCHObservable<String> ACCESSIBLE_DESCRIPTION = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_FAST_FORWARD.get());
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_FAST_FORWARD);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_FAST_FORWARD);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_FAST_FORWARD);

    public MediaPlayerFastForwardButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
    {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter);
    }

    /**
     * The button is hidden whenever it is not enabled, rather than shown in a disabled state.
     */
    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isEnabled();
    }

    /**
     * A new action is requested from the given controls on each call and wrapped in a single-value
     * observable.
     */
    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(final MediaControls media)
    {
        return SCRATCHObservables.just(media.fastForward());
    }

    /**
     * A new mapper is returned on each call. It holds no state, so any instance behaves the same.
     */
    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled()
    {
        return new IsMediaControlEnabledMapper();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return ACCESSIBLE_DESCRIPTION;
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

    /**
     * Static nested, so it keeps no reference to the button that created it.
     */
    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean>
    {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration playbackUIControlsConfiguration)
        {
            return playbackUIControlsConfiguration.isFastForwardEnabled();
        }
    }
}
