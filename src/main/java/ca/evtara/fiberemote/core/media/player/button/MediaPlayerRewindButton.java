/*
 * Defines the rewind control for the media player. It is a thin MediaPlayerControlButton subclass
 * that supplies a constant accessibility text, automation id, icon and analytics name, plus the
 * rewind action. Whether it is enabled comes from the rewind flag of the playback UI controls
 * configuration, and it is visible exactly when it is enabled.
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

public class MediaPlayerRewindButton extends MediaPlayerControlButton
{
    /**
     * These streams are built once when the class loads, so the accessibility string is resolved
     * only at that moment.
     */
    private static final SCRATCHObservable<String> ACCESSIBLE_DESCRIPTION = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_REWIND.get());
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_REWIND);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_REWIND);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_REWIND);

    public MediaPlayerRewindButton(SCRATCHObservable<MediaOutputTarget> initialMediaOutputTarget,
                                   MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
    {
        super(initialMediaOutputTarget, mediaPlayerEventsAnalyticsReporter);
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // Visibility mirrors the enabled stream, so a configuration that disables rewind also
        // hides the button.
        return this.isEnabled();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls)
    {
        // Wraps the controls' rewind action in a single-value observable. A new observable is
        // built on every call.
        return SCRATCHObservables.just(mediaControls.rewind());
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled()
    {
        // Supplies the predicate that the base class applies to the playback UI controls
        // configuration.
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
     * Reads only the rewind flag. No other configuration field affects this button.
     */
    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean>
    {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration playbackUIControlsConfiguration)
        {
            return playbackUIControlsConfiguration.isRewindEnabled();
        }
    }
}
