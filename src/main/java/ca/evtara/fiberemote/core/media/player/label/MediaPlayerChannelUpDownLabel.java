/*
 * Builds a fixed channel up/down label that is visible only while the playback session type is
 * live or restart.
 */
package ca.evtara.fiberemote.core.media.player.label;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class MediaPlayerChannelUpDownLabel {
    /**
     * The text is constant; only visibility follows the session-type observable.
     */
    public static MetaLabel from(final SCRATCHObservable<SCRATCHOptional<PlaybackSessionType>> observable) {
        return MetaLabelExImpl.builder()
                .text(SCRATCHObservables.just(CoreLocalizedStrings.MEDIA_PLAYER_CHANNEL_UP_DOWN_LABEL.get()))
                .isVisible(observable.map(new AsIsVisible()))
                .build();
    }

    private static class AsIsVisible implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionType>, Boolean> {
        @Override
        public Boolean apply(SCRATCHOptional<PlaybackSessionType> playbackSessionTypeOptional) {
            // An empty optional counts as not visible, so the label is hidden when there is no
            // session.
            return playbackSessionTypeOptional.isPresent() && playbackSessionTypeOptional.get().isLiveOrRestartPlaybackSessionType();
        }
    }
}
