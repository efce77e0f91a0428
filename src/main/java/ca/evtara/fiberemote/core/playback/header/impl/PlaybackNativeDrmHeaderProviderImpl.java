/*
 * Produces the DRM HTTP header map for one playback. It combines the latest device enrollment,
 * player agent, token and play-token values and maps each combination to a fresh read-only map of
 * five headers, one of which is the fixed API key. The interceptor observable is not used here; it
 * is returned unchanged.
 */
package ca.evtara.fiberemote.core.playback.header.impl;

import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.PlaybackDrmHeadersInterceptor;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProvider;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PlaybackNativeDrmHeaderProviderImpl implements PlaybackNativeDrmHeaderProvider {

    private final SCRATCHObservable<Map<String, String>> httpHeaders;
    private final SCRATCHObservable<Set<PlaybackDrmHeadersInterceptor>> headersInterceptorsObservable;

    PlaybackNativeDrmHeaderProviderImpl(String apiKey,
                                        SCRATCHObservable<DeviceEnrollment> deviceEnrollment,
                                        SCRATCHObservable<String> playerAgent,
                                        SCRATCHObservable<String> cToken,
                                        SCRATCHObservable<String> playToken,
                                        SCRATCHObservable<Set<PlaybackDrmHeadersInterceptor>> headersInterceptorsObservable) {

        // The four sources appended here must be the same instances passed to ToHttpHeaders,
        // because apply looks up each value by its source observable.
        httpHeaders = new SCRATCHObservableCombineLatest.Builder()
                .append(deviceEnrollment)
                .append(playerAgent)
                .append(cToken)
                .append(playToken)
                .buildEx()
                .map(new ToHttpHeaders(apiKey, deviceEnrollment, playerAgent, cToken, playToken));

        this.headersInterceptorsObservable = headersInterceptorsObservable;
    }

    @Override
    public SCRATCHObservable<Set<PlaybackDrmHeadersInterceptor>> headersInterceptors() {
        return headersInterceptorsObservable;
    }

    @Override
    public SCRATCHObservable<Map<String, String>> httpHeaders() {
        return httpHeaders;
    }


    /**
     * Holds the source observables only as lookup keys into each combined emission; it never
     * subscribes to them.
     */
    private static class ToHttpHeaders implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Map<String, String>>, Serializable {

        private final String apiKey;
        private final SCRATCHObservable<DeviceEnrollment> deviceEnrollment;
        private final SCRATCHObservable<String> playerAgent;
        private final SCRATCHObservable<String> cToken;
        private final SCRATCHObservable<String> playToken;

        private ToHttpHeaders(String apiKey,
                              SCRATCHObservable<DeviceEnrollment> deviceEnrollment,
                              SCRATCHObservable<String> playerAgent,
                              SCRATCHObservable<String> cToken,
                              SCRATCHObservable<String> playToken) {

            this.apiKey = apiKey;
            this.deviceEnrollment = deviceEnrollment;
            this.playerAgent = playerAgent;
            this.cToken = cToken;
            this.playToken = playToken;
        }

        @Override
        public Map<String, String> apply(SCRATCHObservableCombineLatest.LatestValues input) {

            // A new map is built for each emission, so a later emission never changes a map that
            // was already emitted.
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Bell-API-Key", apiKey);
            // Only the enrollment's udid goes into the header, not the rest of the enrollment.
            headers.put("X-Bell-UDID", input.from(deviceEnrollment).udid());
            headers.put("X-Bell-Player-Agent", input.from(playerAgent));
            headers.put("X-Bell-CToken", input.from(cToken));
            // For example, a change to the play token alone yields a new map in which only this
            // entry differs; the other four entries keep their latest values.
            headers.put("X-Bell-Play-Token", input.from(playToken));

            // Wrapped read-only so consumers of httpHeaders() cannot alter the emitted headers.
            return Collections.unmodifiableMap(headers);
        }
    }
}
