/*
 * Contract for logging a media player analytics event tagged with where playback is output, given
 * either the output target type directly or an observable of it.
 */
package ca.evtara.fiberemote.core.watchon.analytics;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MediaPlayerEventsAnalyticsReporter
{
    void reportEvent(FonseAnalyticsEventName name, MediaOutputTarget.Type mediaOutputTargetType);

    void reportEvent(FonseAnalyticsEventName name, SCRATCHObservable<MediaOutputTarget.Type> mediaOutputTargetTypeObservable);
}
