/*
 * Creates header providers, each bound to its own play-token observable, and accepts header
 * interceptors that callers register or unregister on the factory.
 */
package ca.evtara.fiberemote.core.playback.header;

import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.PlaybackDrmHeadersInterceptor;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface PlaybackNativeDrmHeaderProviderFactory {

    PlaybackNativeDrmHeaderProvider newPlaybackNativeDrmHeaderProvider(SCRATCHObservable<String> playTokenObservable);

    void registerInterceptor(PlaybackDrmHeadersInterceptor headersInterceptor);

    void unregisterInterceptor(PlaybackDrmHeadersInterceptor headersInterceptor);

}
