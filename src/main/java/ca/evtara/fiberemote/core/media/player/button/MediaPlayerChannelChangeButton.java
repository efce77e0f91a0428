/*
 * Base for channel-change control buttons. It hands the parent control button a mapper that reads
 * the channel-change setting from the playback UI controls configuration. The button is visible
 * exactly when it is enabled.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Implementation of {@link ca.evtara.fiberemote.core.media.player.button.MediaPlayerButton} dedicated to previous/next channel.
 */
abstract class MediaPlayerChannelChangeButton extends MediaPlayerControlButton {

    MediaPlayerChannelChangeButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable,
        MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter) {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter);
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isEnabled();
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled() {
        // Returns a new mapper per call; the mapper holds no state, so instances are
        // interchangeable.
        return new IsMediaControlEnabledMapper();
    }

    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> {

        @Override
        public Boolean apply(PlaybackUIControlsConfiguration playbackUIControlsConfiguration) {
            // The configuration is dereferenced directly, so a null configuration throws here.
            return playbackUIControlsConfiguration.isChannelChangeEnabled();
        }
    }

}
