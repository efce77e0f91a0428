/*
 * Builds playback session wrappers from one fixed set of collaborators and keeps each wrapper
 * strongly referenced until it reports completion. Each createPlaybackSessionWrapper call passes
 * the session parameters and all stored collaborators to a new PlaybackSessionWrapperImpl. It then
 * adds the wrapper to a list guarded by locking on the list itself and subscribes to the first
 * value of the wrapper's isCompleted stream. That value runs a callback that removes the wrapper
 * from the list under the same lock and throws if it is absent. The factory's own subscription
 * manager holds these subscriptions.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactory;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcherFactory;
import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapperFactory;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetrySchedulerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapper;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapperFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.session.TitePlaybackAuthorizationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStoreFactory;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.List;

public class PlaybackSessionWrapperFactoryImpl implements PlaybackSessionWrapperFactory
{
    /**
     * Owns the completion subscription made for each wrapper; this class never unsubscribes them
     * directly.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    /**
     * Holds wrappers that were created and have not yet completed, so they stay reachable while a
     * session runs even if callers drop them. Additions happen on the caller's thread and removals
     * on the thread that delivers completion, so every access is synchronized on this list.
     */
    private final List<PlaybackSessionWrapper> playbackSessionWrapperMemoryReferences = new ArrayList<PlaybackSessionWrapper>();
    
    /**
     * Each argument is stored as-is and reused for every wrapper, so all sessions from one factory
     * share these collaborators and both observables.
     */
    public PlaybackSessionWrapperFactoryImpl(PlaybackEventsReporterFactory playbackEventsReporterFactory,
                                             TiteStreamingSessionStoreFactory streamingSessionStoreFactory,
                                             AdEventHandlerFactory adEventHandlerFactory,
                                             TiPlaybackErrorHandlerFactory playbackErrorHandlerFactory,
                                             PlaybackInfoProviderFactory playbackInfoProviderFactory,
                                             PlaybackStartTimeoutHandlerFactory playbackStartTimeoutHandlerFactory,
                                             PlaybackSessionPlayingScheduleItemFinder playbackSessionPlayingScheduleItemFinder,
                                             StreamingSessionErrorMapperFactory streamingSessionErrorMapperFactory,
                                             PlaybackAuthorizationStatusDispatcherFactory playbackAuthorizationStatusDispatcherFactory,
                                             PlaybackRetrySchedulerFactory playbackRetrySchedulerFactory,
                                             PlaybackSessionLiveBufferInfoManagerFactory playbackSessionLiveBufferInfoManagerFactory,
                                             FakePlayerErrorHandlerFactory fakePlayerErrorHandlerFactory,
                                             SCRATCHObservable<String> mediaOutputTarget,
                                             TitePlaybackAuthorizationFactory titePlaybackAuthorizationFactory,
                                             SCRATCHObservable<Boolean> isPictureInPictureActive)
    {
        this.playbackEventsReporterFactory = playbackEventsReporterFactory;
        this.streamingSessionStoreFactory = streamingSessionStoreFactory;
        this.adEventHandlerFactory = adEventHandlerFactory;
        this.playbackErrorHandlerFactory = playbackErrorHandlerFactory;
        this.playbackInfoProviderFactory = playbackInfoProviderFactory;
        this.playbackStartTimeoutHandlerFactory = playbackStartTimeoutHandlerFactory;
        this.playbackSessionPlayingScheduleItemFinder = playbackSessionPlayingScheduleItemFinder;
        this.streamingSessionErrorMapperFactory = streamingSessionErrorMapperFactory;
        this.playbackAuthorizationStatusDispatcherFactory = playbackAuthorizationStatusDispatcherFactory;
        this.playbackRetrySchedulerFactory = playbackRetrySchedulerFactory;
        this.playbackSessionLiveBufferInfoManagerFactory = playbackSessionLiveBufferInfoManagerFactory;
        this.fakePlayerErrorHandlerFactory = fakePlayerErrorHandlerFactory;
        this.mediaOutputTarget = mediaOutputTarget;
        this.titePlaybackAuthorizationFactory = titePlaybackAuthorizationFactory;
        this.isPictureInPictureActive = isPictureInPictureActive;
    }

    private final PlaybackEventsReporterFactory playbackEventsReporterFactory;
    private final TiteStreamingSessionStoreFactory streamingSessionStoreFactory;
    private final AdEventHandlerFactory adEventHandlerFactory;
    private final TiPlaybackErrorHandlerFactory playbackErrorHandlerFactory;
    private final PlaybackInfoProviderFactory playbackInfoProviderFactory;
    private final PlaybackStartTimeoutHandlerFactory playbackStartTimeoutHandlerFactory;
    private final PlaybackSessionPlayingScheduleItemFinder playbackSessionPlayingScheduleItemFinder;
    private final StreamingSessionErrorMapperFactory streamingSessionErrorMapperFactory;
    private final PlaybackAuthorizationStatusDispatcherFactory playbackAuthorizationStatusDispatcherFactory;
    private final PlaybackRetrySchedulerFactory playbackRetrySchedulerFactory;
    private final PlaybackSessionLiveBufferInfoManagerFactory playbackSessionLiveBufferInfoManagerFactory;
    private final FakePlayerErrorHandlerFactory fakePlayerErrorHandlerFactory;
    private final SCRATCHObservable<String> mediaOutputTarget;
    private final TitePlaybackAuthorizationFactory titePlaybackAuthorizationFactory;
    private final SCRATCHObservable<Boolean> isPictureInPictureActive;

    /**
     * The wrapper is registered before it is returned, so the factory already references it when
     * the caller receives it.
     */
    @Override
    public PlaybackSessionWrapper createPlaybackSessionWrapper(PlaybackSessionParameters playbackSessionParameters)
    {
        // A new wrapper is built on every call; wrappers are never reused across sessions.
        PlaybackSessionWrapperImpl playbackSessionWrapper = new PlaybackSessionWrapperImpl(
                playbackSessionParameters,
                playbackEventsReporterFactory,
                streamingSessionStoreFactory,
                adEventHandlerFactory,
                playbackErrorHandlerFactory,
                playbackInfoProviderFactory,
                playbackStartTimeoutHandlerFactory,
                playbackSessionPlayingScheduleItemFinder,
                streamingSessionErrorMapperFactory,
                playbackAuthorizationStatusDispatcherFactory,
                playbackRetrySchedulerFactory,
                playbackSessionLiveBufferInfoManagerFactory,
                fakePlayerErrorHandlerFactory,
                mediaOutputTarget,
                titePlaybackAuthorizationFactory,
                isPictureInPictureActive);
        
        addMemoryReference(playbackSessionWrapper);
        
        return playbackSessionWrapper;
    }
    
    /**
     * Adding before subscribing matters. If isCompleted emits as soon as it is subscribed, the
     * callback runs inside subscribe and must find the wrapper in the list, or it throws.
     */
    private void addMemoryReference(PlaybackSessionWrapperImpl playbackSessionWrapper)
    {
        // Locking on the list pairs with the callback's block on the same object, so an add and a
        // remove never run on the ArrayList at once; ArrayList is not thread-safe by itself.
        synchronized (playbackSessionWrapperMemoryReferences)
        {
            playbackSessionWrapperMemoryReferences.add(playbackSessionWrapper);
        }
        // first() limits delivery to one completion value, so the callback removes the wrapper
        // only once. A second removal would throw because the wrapper is already gone.
        playbackSessionWrapper.isCompleted().first().subscribe(subscriptionManager, new PlaybackSessionWrapperCallback(playbackSessionWrapperMemoryReferences, playbackSessionWrapper));
    }
    
    /**
     * Holds only the list and the wrapper it must remove; being a static class, it keeps no
     * reference to the factory.
     */
    private static class PlaybackSessionWrapperCallback implements SCRATCHConsumer<SCRATCHNoContent>
    {
        private final List<PlaybackSessionWrapper> playbackSessionWrapperMemoryReferences;
        private final PlaybackSessionWrapperImpl playbackSessionWrapper;

        private PlaybackSessionWrapperCallback(List<PlaybackSessionWrapper> playbackSessionWrapperMemoryReferences, PlaybackSessionWrapperImpl playbackSessionWrapper)
        {
            this.playbackSessionWrapperMemoryReferences = playbackSessionWrapperMemoryReferences;
            this.playbackSessionWrapper = playbackSessionWrapper;
        }

        @Override
        public void accept(SCRATCHNoContent event)
        {
            synchronized (playbackSessionWrapperMemoryReferences)
            {
                // List.remove compares with equals and drops the first match. A false result means
                // the wrapper was never added or was already removed, and the exception reports
                // that broken bookkeeping instead of ignoring it.
                if (!playbackSessionWrapperMemoryReferences.remove(playbackSessionWrapper))
                {
                    throw new RuntimeException("Trying to remove a PlaybackSessionWrapper that is not in memory references");
                }
            }
        }
    }
}
