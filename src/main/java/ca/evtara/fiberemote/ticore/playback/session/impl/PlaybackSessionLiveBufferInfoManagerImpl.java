/*
 * Records the live buffer position of a playback session in a LiveBufferInfoStore at two moments:
 * on every emission of a save signal, and once when the first playback-completed flag arrives.
 * doAttach wires both paths, each subscription bound to the manager it is given. The periodic path
 * pairs the signal with successfully loaded session parameters and saves with no time override.
 * The final path takes only the first completion flag and maps it through
 * ToOverriddenEpgCurrentTimeIfNecessaryMapper. That mapper pairs the parameters with an optional
 * override instant: the current policy's end time after an error, no instant otherwise. Both save
 * paths read their position from the same playbackInfoProvider stream.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManager;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair.PairValue;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * The constructor only stores the streams. No subscription exists, and nothing is saved, until
 * doAttach runs. Every subscription made there is bound to the subscription manager it receives.
 */
class PlaybackSessionLiveBufferInfoManagerImpl extends SCRATCHAttachableOnce implements PlaybackSessionLiveBufferInfoManager {
    private final LiveBufferInfoStore liveBufferInfoStore;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackSessionParameters>> playbackSessionParameters;
    private final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;
    /**
     * Only the first value of this stream is used, through first() in doAttach, so at most one
     * final save flow starts per attach.
     */
    private final SCRATCHObservable<Boolean> playbackCompletedWithError;
    /**
     * The integer carried by each emission is never read. SaveBufferInfo uses only the parameters
     * half of the pair, so an emission acts as a plain trigger.
     */
    private final SCRATCHObservable<Integer> saveBufferInfoSignal;

    public PlaybackSessionLiveBufferInfoManagerImpl(LiveBufferInfoStore liveBufferInfoStore,
                                                    SCRATCHObservable<SCRATCHStateData<PlaybackSessionParameters>> playbackSessionParameters,
                                                    SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy,
                                                    SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider,
                                                    SCRATCHObservable<Boolean> playbackCompletedWithError,
                                                    SCRATCHObservable<Integer> saveBufferInfoSignal) {
        this.liveBufferInfoStore = liveBufferInfoStore;
        this.playbackSessionParameters = playbackSessionParameters;
        this.currentPolicy = currentPolicy;
        this.playbackInfoProvider = playbackInfoProvider;
        this.playbackCompletedWithError = playbackCompletedWithError;
        this.saveBufferInfoSignal = saveBufferInfoSignal;

    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // Calls the base attach logic before adding this class's subscriptions to the same
        // manager.
        super.doAttach(subscriptionManager);

        // The session parameters are filtered to success states and unwrapped to their data first,
        // so pending or failed states never reach SaveBufferInfo, which reads fields from the
        // parameters without checking for null.
        SCRATCHObservable<PairValue<Integer, PlaybackSessionParameters>> saveCurrentPositionSignal = new SCRATCHObservableCombinePair<>(
                saveBufferInfoSignal,
                this.playbackSessionParameters
                        .filter(SCRATCHFilters.isSuccess())
                        .map(SCRATCHMappers.getData())
        );

        saveCurrentPositionSignal.subscribe(subscriptionManager, new SaveBufferInfo(liveBufferInfoStore, playbackInfoProvider));


        final Logger logger = LivePauseLoggerBuilder.createLogger(PlaybackSessionLiveBufferInfoManagerImpl.class);
        // first() takes a single completion flag. Its inner pair stream then stays subscribed
        // through switchMap, so each pair it emits, such as a later policy value in the error
        // path, leads to another save.
        this.playbackCompletedWithError.first()
                .switchMap(
                        new ToOverriddenEpgCurrentTimeIfNecessaryMapper(playbackSessionParameters, currentPolicy, logger)
                )
                .subscribe(subscriptionManager, new SaveLastBufferInfo(liveBufferInfoStore, playbackInfoProvider));
    }

    /**
     * Handles the periodic save for each trigger, always without an override time.
     */
    private static class SaveBufferInfo implements SCRATCHConsumer<PairValue<Integer, PlaybackSessionParameters>> {
        private final LiveBufferInfoStore liveBufferInfoStore;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

        private SaveBufferInfo(LiveBufferInfoStore liveBufferInfoStore,
                               SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider) {
            this.liveBufferInfoStore = liveBufferInfoStore;
            this.playbackInfoProvider = playbackInfoProvider;
        }

        @Override
        public void accept(PairValue<Integer, PlaybackSessionParameters> value) {
            PlaybackSessionParameters playbackSessionParameters = value.second();
            // The trailing null means no EPG time is passed. The store receives only the provider
            // stream, the playable and the account id. playbackTvAccount() must not be null here,
            // or getTvAccountId throws.
            liveBufferInfoStore.save(playbackInfoProvider,
                    playbackSessionParameters.playable(),
                    playbackSessionParameters.playbackTvAccount().getTvAccountId(),
                    null
            );
        }
    }

    /**
     * Handles the final save after playback completes. The time passed comes from the mapper's
     * second state and may be absent.
     */
    private static class SaveLastBufferInfo implements SCRATCHConsumer<PairValue<SCRATCHStateData<PlaybackSessionParameters>, SCRATCHStateData<KompatInstant>>> {
        private final LiveBufferInfoStore liveBufferInfoStore;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

        private SaveLastBufferInfo(LiveBufferInfoStore liveBufferInfoStore,
                                   SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider) {
            this.liveBufferInfoStore = liveBufferInfoStore;
            this.playbackInfoProvider = playbackInfoProvider;
        }

        @Override
        public void accept(PairValue<SCRATCHStateData<PlaybackSessionParameters>, SCRATCHStateData<KompatInstant>> value) {
            // Both states are unwrapped whatever their kind. Unlike the periodic path, this pair
            // is not filtered upstream, so the parameters may be pending or failed and their data
            // missing.
            PlaybackSessionParameters playbackSessionParameters = value.first().getData();
            KompatInstant epgCurrentTime = value.second().getData();

            // Skips the save when there are no parameters. A missing epgCurrentTime is still
            // passed through as null, so the store gets no override.
            if (playbackSessionParameters != null) {
                liveBufferInfoStore.save(playbackInfoProvider,
                        playbackSessionParameters.playable(),
                        playbackSessionParameters.playbackTvAccount().getTvAccountId(),
                        epgCurrentTime);
            }
        }
    }

    /**
     * Builds the stream that supplies the final save's override time, based on whether playback
     * ended in error. Both branches pair it with the raw parameter states, unfiltered.
     */
    private static class ToOverriddenEpgCurrentTimeIfNecessaryMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<PairValue<SCRATCHStateData<PlaybackSessionParameters>, SCRATCHStateData<KompatInstant>>>> {
        private final SCRATCHObservable<SCRATCHStateData<PlaybackSessionParameters>> playbackSessionParameters;
        private final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy;
        private final Logger logger;

        private ToOverriddenEpgCurrentTimeIfNecessaryMapper(SCRATCHObservable<SCRATCHStateData<PlaybackSessionParameters>> playbackSessionParameters, SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy, Logger logger) {
            this.playbackSessionParameters = playbackSessionParameters;
            this.currentPolicy = currentPolicy;
            this.logger = logger;
        }

        @Override
        public SCRATCHObservable<PairValue<SCRATCHStateData<PlaybackSessionParameters>, SCRATCHStateData<KompatInstant>>> apply(Boolean playbackCompletedInError) {
            // Auto-unboxing of the flag means a null value would throw NullPointerException, so
            // the completion stream must emit only true or false.
            if (playbackCompletedInError) {
                logger.d("Playback session completed in error, override epgCurrentTime to current policy end time");
                return new SCRATCHObservableCombinePair<>(
                        playbackSessionParameters,
                        currentPolicy.map(new SCRATCHFunction<SCRATCHStateData<Policy>, SCRATCHStateData<KompatInstant>>() {
                            @Override
                            public SCRATCHStateData<KompatInstant> apply(SCRATCHStateData<Policy> policySCRATCHStateData) {
                                Policy currentPolicy = policySCRATCHStateData.getData();
                                // Both checks are needed. A success state with null data, or a
                                // pending or error state, falls to the else branch, so no end time
                                // is read from a missing policy.
                                if (policySCRATCHStateData.isSuccess() && currentPolicy != null) {
                                    logger.d("Current policy end time : %s", currentPolicy.endTime());
                                    return SCRATCHStateData.createSuccess(currentPolicy.endTime());
                                } else {
                                    logger.d("No current policy found");
                                    // No override required.
                                    return SCRATCHStateDataUtils.cloneStateAndReplaceData(policySCRATCHStateData, null);
                                }
                            }
                        })
                );
            } else {
                logger.d("Playback session completed normally, epgCurrentTime from playbackInfoProvider will be used");
                // Normal completion pairs the parameters with a constant stream holding one
                // pending state. That state has no instant, so the save carries no override time.
                return new SCRATCHObservableCombinePair<>(
                        playbackSessionParameters,
                        SCRATCHObservables.just(SCRATCHStateData.<KompatInstant>createPending())
                );
            }
        }
    }
}
