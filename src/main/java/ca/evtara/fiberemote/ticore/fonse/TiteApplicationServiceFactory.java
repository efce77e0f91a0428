/*
 * Declares the narrow set of providers that code uses when it should not depend on a concrete
 * environment: the core scope, the network, dispatch and operation queues, analytics, preferences,
 * live-buffer and bookmark services, the clock and the HTTP request factory. TiBaseEnvironment
 * implements it and adds many more providers beyond it.
 */
package ca.evtara.fiberemote.ticore.fonse;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapperFactory;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkV3Connector;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

/**
 * Service factory for the application services.
 */
public interface TiteApplicationServiceFactory {

    /**
     * The scope from which the implementation resolves connectors by class, including the
     * SetVodBookmarkV3Connector that is also offered directly below.
     */
    ItchScope provideFonseCoreScope();

    SCRATCHNetworkQueue provideNetworkQueue();

    SCRATCHDispatchQueue provideDispatchQueue();

    SCRATCHOperationQueue provideOperationQueue();

    AnalyticsLogger provideAnalyticsLogger();

    TitePreferencesKeysWrapper provideTitePreferencesKeyWrapper();

    LiveBufferInfoStore provideLiveBufferInfoStore();

    SetVodBookmarkV3Connector provideSetVodBookmarkV3Connector();

    PlaybackSessionWrapperFactory providePlaybackSessionWrapperFactory();

    LocalPlaybackBookmarkService provideLocalPlaybackBookmarkService();

    SCRATCHClock provideClock();

    SCRATCHHttpRequestFactory provideHttpRequestFactory();
}
