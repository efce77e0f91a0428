/*
 * Builds one streaming session store per playback session by combining the injected collaborators
 * with values read from the session parameters. createStreamingSessionStore derives three things
 * from the same playback info provider stream and the parameters: a parameters builder, a bookmark
 * override record, and two derived streams (EPG current time and video player state). It then
 * passes all of them, along with the caller's stop signal, to the store constructor. The
 * factories, execution queue, date provider and task service are held in final fields, so every
 * store created by one factory receives the same instances.
 */
package ca.evtara.fiberemote.ticore.playback.store.impl;

import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionBookmarkOverrideData;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionBookmarkOverrideDataImpl;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStoreFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionUpdaterFactory;
import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

/**
 * Creates a new instance of TiteStreamingSessionStore based on the provided streaming information.
 */
public class TiteStreamingSessionStoreFactoryImpl implements TiteStreamingSessionStoreFactory
{
    /**
     * Shared by every store this factory creates; none of these fields is ever reassigned after
     * construction.
     */
    private final TiteStreamingSessionOperationFactory streamingSessionOperationFactory;
    private final TiteStreamingSessionUpdaterFactory streamingSessionUpdaterFactory;
    private final BackgroundTaskService backgroundTaskService;
    private final SCRATCHExecutionQueue executionQueue;
    private final SCRATCHDateProvider dateProvider;
    /**
     * Consulted on each createStreamingSessionStore call for the playback network timeout handed
     * to the parameters builder.
     */
    private final TitePreferencesKeysWrapper preferencesKeysWrapper;

    /**
     * Stores the collaborators exactly as given; nothing is validated here, so a null dependency
     * only shows up once it is dereferenced while a store is created or used.
     */
    public TiteStreamingSessionStoreFactoryImpl(TiteStreamingSessionOperationFactory streamingSessionOperationFactory,
                                                TiteStreamingSessionUpdaterFactory streamingSessionUpdaterFactory,
                                                BackgroundTaskService backgroundTaskService,
                                                SCRATCHExecutionQueue executionQueue,
                                                SCRATCHDateProvider dateProvider,
                                                TitePreferencesKeysWrapper preferencesKeysWrapper)
    {
        this.streamingSessionOperationFactory = streamingSessionOperationFactory;
        this.streamingSessionUpdaterFactory = streamingSessionUpdaterFactory;
        this.backgroundTaskService = backgroundTaskService;
        this.executionQueue = executionQueue;
        this.dateProvider = dateProvider;
        this.preferencesKeysWrapper = preferencesKeysWrapper;
    }

    @Override
    public TiteStreamingSessionStore createStreamingSessionStore(final PlaybackSessionParameters playbackSessionParameters,
                                                                 final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable,
                                                                 final SCRATCHObservable<Boolean> isStopped)
    {
        // The timeout is read from preferences at the moment each store is created and given to
        // the builder together with the session parameters and the raw provider stream.
        final StreamingSessionParametersBuilderImpl streamingParameterBuilder = new StreamingSessionParametersBuilderImpl(playbackSessionParameters, playbackInfoProviderObservable, preferencesKeysWrapper.playbackAvailableNetworkTimeoutInMillis());

        // Built before the store so the store receives a ready record of asset id, bookmark
        // override, session type and account id taken from these same parameters.
        final CreateStreamingSessionBookmarkOverrideData bookmarkOverrideData = createStreamingSessionBookmarkOverrideData(playbackSessionParameters);


        // Arguments are positional and must follow the store constructor's order. The EPG time and
        // video player state streams are both composed from the same provider observable, while
        // isStopped is forwarded unchanged.
        return new TiteStreamingSessionStoreImpl(
                streamingSessionOperationFactory,
                streamingParameterBuilder,
                playbackSessionParameters.masterTvAccountId(),
                bookmarkOverrideData,
                playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asEpgCurrentTime()),
                streamingSessionUpdaterFactory,
                executionQueue,
                playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asVideoPlayerState()),
                playbackSessionParameters.externalDeviceTarget(),
                playbackSessionParameters.playable().getPlaybackSessionType(),
                backgroundTaskService,
                dateProvider,
                playbackSessionParameters.isWatchContentFeatureEnabled(),
                playbackSessionParameters.livePauseBufferInfo(),
                isStopped
        );

    }

    /**
     * Copies four values from the parameters into a builder-made record. The session type comes
     * from the playable, which is the same source used for the store's own session type argument,
     * so the two cannot disagree.
     */
    CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData(final PlaybackSessionParameters playbackSessionParameters)
    {
        return CreateStreamingSessionBookmarkOverrideDataImpl.builder()
                .assetId(playbackSessionParameters.assetIdForLocalBookmark())
                .bookmark(playbackSessionParameters.bookmarkOverride())
                .playbackSessionType(playbackSessionParameters.playable().getPlaybackSessionType())
                .tvAccountId(playbackSessionParameters.masterTvAccountId())
                .build();
    }


}
