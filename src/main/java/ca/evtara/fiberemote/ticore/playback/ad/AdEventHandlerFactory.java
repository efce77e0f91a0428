package ca.evtara.fiberemote.ticore.playback.ad;

import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * The returned handler does nothing until attached. Each call is expected to give a handler with
 * its own ad-event subscription.
 */
public interface AdEventHandlerFactory {
    /**
     * This factory returns an AdEventHandler that reports each successful ad event URL
     * once attached; a null URL is reported as an error.
     * @param playbackEventsReporter The playbackEventsReporter receiving the report errors / success
     * @param adEvent the observable that emits a new data as soon as it is available
     * @param debugForceInvalidUrl should be induce an error faking a false url
     * @return the AdEventHandler
     */
    AdEventHandler create(PlaybackEventsReporter playbackEventsReporter, SCRATCHObservable<SCRATCHStateData<String>> adEvent, boolean debugForceInvalidUrl);
}
