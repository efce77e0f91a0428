/*
 * Describes a source of DRM request headers for native playback: an observable map of HTTP header
 * names to values, plus an observable set of header interceptors.
 */
package ca.evtara.fiberemote.core.playback.header;

import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.PlaybackDrmHeadersInterceptor;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Map;
import java.util.Set;

public interface PlaybackNativeDrmHeaderProvider {

    SCRATCHObservable<Map<String, String>> httpHeaders();

    SCRATCHObservable<Set<PlaybackDrmHeadersInterceptor>> headersInterceptors();

}
