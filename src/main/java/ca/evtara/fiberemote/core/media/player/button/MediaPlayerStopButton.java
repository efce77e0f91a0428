/*
 * The stop button for the media player. It extends the generic control button directly and wraps
 * the media controls' stop action in a single-value observable. It is visible exactly when it is
 * enabled, and enablement comes from the stop flag of the playback UI controls configuration. Its
 * description, automation id, analytics name and image are all static constants shared by every
 * instance.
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

public class MediaPlayerStopButton extends MediaPlayerControlButton {

    /**
     * The localized string is read once, when the class is initialized, and that same value is
     * reused by every instance.
     */
    private static final SCRATCHObservable<String> ACCESSIBLE_DESCRIPTION = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_STOP.get());

    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_STOP);

    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_STOP);

    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_STOP);

    public MediaPlayerStopButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerAnalyticsEventReporter) {
        super(mediaOutputTarget, mediaPlayerAnalyticsEventReporter);
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        // No separate settings check applies here: whenever the stop control is disabled, the
        // button is also hidden.
        return isEnabled();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls) {
        return SCRATCHObservables.just(mediaControls.stop());
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled() {
        return new IsMediaControlEnabledMapper();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return ACCESSIBLE_DESCRIPTION;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName() {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return IMAGE;
    }

    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration playbackUIControlsConfiguration) {
            // Reads only the stop flag; other flags in the configuration have no effect on this
            // button.
            return playbackUIControlsConfiguration.isStopEnabled();
        }
    }

}
