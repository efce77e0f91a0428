/*
 * Supplies a provider whose header map and interceptor set are fixed empty values. The private
 * constructor keeps sharedInstance() as the one way to get it, so every caller receives the same
 * object and the same two observables.
 */
package ca.evtara.fiberemote.core.playback.header.impl;

import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.PlaybackDrmHeadersInterceptor;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class NoPlaybackNativeDrmHeaderProvider implements PlaybackNativeDrmHeaderProvider {

    private static final NoPlaybackNativeDrmHeaderProvider sharedInstance = new NoPlaybackNativeDrmHeaderProvider();

    /**
     * Wraps an immutable empty map, so subscribers can neither receive headers from this provider
     * nor add entries to it.
     */
    private final SCRATCHObservable<Map<String, String>> httpHeaders = SCRATCHObservables.just(Collections.<String, String> emptyMap());

    /**
     * Same pattern as the header map: an immutable empty set, so no interceptor ever appears for
     * this provider.
     */
    private final SCRATCHObservable<Set<PlaybackDrmHeadersInterceptor>> headersInterceptors = SCRATCHObservables.just(Collections.<PlaybackDrmHeadersInterceptor> emptySet());

    public static PlaybackNativeDrmHeaderProvider sharedInstance() {
        return sharedInstance;
    }

    private NoPlaybackNativeDrmHeaderProvider() {
    }

    @Override
    public SCRATCHObservable<Set<PlaybackDrmHeadersInterceptor>> headersInterceptors() {
        return headersInterceptors;
    }

    @Override
    public SCRATCHObservable<Map<String, String>> httpHeaders() {
        return httpHeaders;
    }

}
