/*
 * Builds DRM header providers that share this factory's API key, enrollment, player-agent and
 * token streams, each adding its own play-token stream. The token stream keeps only successful
 * authentication states that carry a session and maps each one to that session's token.
 * Interceptors live in a set guarded by its own monitor. Each register or unregister call
 * publishes a snapshot through one behavior subject that all providers built here share, so a
 * change reaches providers made both before and after it.
 */
package ca.evtara.fiberemote.core.playback.header.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.PlaybackDrmHeadersInterceptor;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProvider;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.HashSet;
import java.util.Set;

public class PlaybackNativeDrmHeaderProviderFactoryImpl implements PlaybackNativeDrmHeaderProviderFactory {

    private final String apiKey;

    private final SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment;
    private final SCRATCHObservable<String> playerAgent;
    private final SCRATCHObservable<String> cToken;

    /**
     * Only touched under its own monitor and never handed out directly; callers see it only as
     * published snapshots.
     */
    private final Set<PlaybackDrmHeadersInterceptor> headersInterceptors = new HashSet<>();
    /**
     * Seeded with a copy of the set; later emissions are copies taken under the lock.
     */
    private final SCRATCHBehaviorSubject<Set<PlaybackDrmHeadersInterceptor>> headersInterceptorsObservable = SCRATCHObservables.behaviorSubject(TiCollectionsUtils.copyOfSet(headersInterceptors));

    public PlaybackNativeDrmHeaderProviderFactoryImpl(String apiKey,
                                                      SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment,
                                                      SCRATCHObservable<String> playerAgent,
                                                      SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> authenticationState) {

        this.apiKey = apiKey;
        this.successfulDeviceEnrollment = successfulDeviceEnrollment;
        this.playerAgent = playerAgent;
        // Filter comes before map, so ToCToken only sees successful states with non-null data;
        // swapping them would let ToCToken reach a null session.
        this.cToken = authenticationState
                .filter(new MustHaveAuthenticationSession())
                .map(new ToCToken());
    }

    @Override
    public PlaybackNativeDrmHeaderProvider newPlaybackNativeDrmHeaderProvider(SCRATCHObservable<String> playTokenObservable) {
        // Each call builds a new provider, but the cToken stream and the interceptor subject are
        // the same objects for every provider.
        return new PlaybackNativeDrmHeaderProviderImpl(apiKey, successfulDeviceEnrollment, playerAgent, cToken, playTokenObservable, headersInterceptorsObservable);
    }

    @Override
    public void registerInterceptor(PlaybackDrmHeadersInterceptor headersInterceptor) {
        Set<PlaybackDrmHeadersInterceptor> interceptors;
        // The snapshot is taken under the lock so it reflects this add; adding an interceptor that
        // is already in the set leaves the set unchanged, yet a notification is still sent.
        synchronized (headersInterceptors) {
            headersInterceptors.add(headersInterceptor);
            interceptors = TiCollectionsUtils.copyOfSet(headersInterceptors);
        }
        // Published outside the lock, so subscriber code does not run while the set's monitor is
        // held.
        headersInterceptorsObservable.notifyEvent(interceptors);
    }

    @Override
    public void unregisterInterceptor(PlaybackDrmHeadersInterceptor headersInterceptor) {
        Set<PlaybackDrmHeadersInterceptor> interceptors;
        synchronized (headersInterceptors) {
            // Removing an interceptor that is not in the set changes nothing but still republishes
            // the current snapshot.
            headersInterceptors.remove(headersInterceptor);
            interceptors = TiCollectionsUtils.copyOfSet(headersInterceptors);
        }
        headersInterceptorsObservable.notifyEvent(interceptors);
    }

    private static class ToCToken implements SCRATCHFunction<SCRATCHStateData<AuthenticationSession>, String> {
        @Override
        public String apply(SCRATCHStateData<AuthenticationSession> input) {
            // Reached only through MustHaveAuthenticationSession, so getData() is non-null for
            // every value that gets here.
            return Validate.notNull(input.getData()).getCToken();
        }
    }

    private static class MustHaveAuthenticationSession implements SCRATCHFilter<SCRATCHStateData<AuthenticationSession>> {
        @Override
        public boolean passesFilter(SCRATCHStateData<AuthenticationSession> value) {
            return value.isSuccess() && value.getData() != null;
        }
    }

}
