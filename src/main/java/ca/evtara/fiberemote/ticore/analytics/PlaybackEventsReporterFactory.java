/*
 * Creates a PlaybackEventsReporter from a session's parameters plus observables for its analytics
 * context, the playback-info operation state, CDN URL and provider, playback errors, display
 * authorization, picture-in-picture state, buffering count, and whether the app is in the
 * background or stopped.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.playback.error.DisplayAuthorization;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface PlaybackEventsReporterFactory {
    /**
     * Apart from the session parameters, each input is passed as an observable rather than as a
     * current value.
     */
    PlaybackEventsReporter create(
            PlaybackSessionParameters playbackSessionParameters,
            SCRATCHObservable<PlaybackSessionAnalyticsContext> playbackSessionAnalyticsContext,
            SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderOperation,
            SCRATCHObservable<String> cdnUrl,
            SCRATCHObservable<String> cdnProvider,
            SCRATCHObservable<PlaybackErrorPlaceholder> playbackError,
            SCRATCHObservable<DisplayAuthorization> displayAuthorization,
            SCRATCHObservable<Boolean> isPictureInPictureActive,
            SCRATCHObservable<Integer> bufferingCount,
            SCRATCHObservable<Boolean> appInBackgroundOrStopped
    );
}
