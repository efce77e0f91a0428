/*
 * Supplies observable transformers that turn a streaming session store's raw streams into derived
 * streams. The inputs are session state data, store status, and session/EPG-time pairs; the
 * outputs are a play token, a bookmark, the expiring and current policy, an analytics context, a
 * deletable flag and status-threshold events. Transformers without parameters are exposed as
 * shared static instances, while those needing session-specific values are created on each call.
 * The bookmark and expire-first mappers share one rule: data maps to success, or to errors carried
 * with that data; no data plus errors maps to errors with null; anything else maps to pending.
 */
package ca.evtara.fiberemote.ticore.playback.store.impl;

import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContextImpl;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionCurrentPolicyFinder;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Arrays;
import java.util.Collection;

import static ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore.StreamingSessionStatus.INITIALIZED;
import static ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore.StreamingSessionStatus.UPDATED;
import static ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore.StreamingSessionStatus.UPDATED_FAIL_OPEN;
import static ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore.StreamingSessionStatus.UPDATE_CANCELLED;
import static ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore.StreamingSessionStatus.UPDATE_FAILED;

public class TiteStreamingSessionStoreTransformers
{
    /**
     * Emits bare sessions only from successful state data, and only while the given status stream
     * reports INITIALIZED or UPDATED.
     */
    static SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, StreamingSession> isCreatedOrUpdated(final SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> streamingSessionStatusObservable)
    {
        return new StreamingSessionIsCreatedOrUpdatedTransformer(streamingSessionStatusObservable);
    }

    /**
     * Maps each status to true only when it belongs to the deletable set held by the shared
     * instance.
     */
    static SCRATCHObservableTransformer<TiteStreamingSessionStore.StreamingSessionStatus, Boolean> canBeDeleted()
    {
        return StreamingSessionStoreCanBeDeletedTransformer.sharedInstance();
    }

    static SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<Policy>> findPolicyThatWillExpireFirst()
    {
        return StreamingSessionPolicyThatWillExpireFirstTransformer.sharedInstance();
    }

    /**
     * Each input pair couples a session with the EPG current time state; the buffer info, session
     * type and date provider are used only when that time is missing.
     */
    static SCRATCHObservableTransformer<SCRATCHObservableCombinePair.PairValue<StreamingSession, SCRATCHStateData<KompatInstant>>, SCRATCHStateData<Policy>> findCurrentPolicy(final LivePauseBufferInfo livePauseBufferInfo, final PlaybackSessionType playbackSessionType, final SCRATCHDateProvider dateProvider)
    {
        return new StreamingSessionCurrentPolicyTransformer(livePauseBufferInfo, playbackSessionType, dateProvider);
    }

    /**
     * Turns every status that reaches the given threshold into a content-free event, so callers
     * can wait for a minimum store progress.
     */
    public static SCRATCHObservableTransformer<TiteStreamingSessionStore.StreamingSessionStatus, SCRATCHNoContent> isAtLeast(final TiteStreamingSessionStore.StreamingSessionStatus atLeastStatus)
    {
        return new StreamingSessionStoreStatusAtLeastTransformer(atLeastStatus);
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<Integer>> asBookmark()
    {
        return StreamingSessionToBookmarkTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<String>> asPlayToken()
    {
        return StreamingSessionToPlayTokenTransformer.sharedInstance();
    }

    /**
     * The policy stream is combined with the session stream inside the transformer, so the caller
     * supplies it once, at creation.
     */
    public static SCRATCHObservableTransformer<StreamingSession, PlaybackSessionAnalyticsContext> asAnalyticsContext(final PlaybackSessionParameters playbackSessionParameters, final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy)
    {
        return new StreamingSessionToAnalyticsContextTransformer(playbackSessionParameters, currentPolicy);
    }

    /**
     * Derives the play token from the first policy of the session and drops repeated equal
     * results.
     */
    private static final class StreamingSessionToPlayTokenTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<String>>
    {
        /**
         * Holds no state, so one instance serves every caller.
         */
        private final static StreamingSessionToPlayTokenTransformer sharedInstance = new StreamingSessionToPlayTokenTransformer();

        @Override
        public SCRATCHObservable<SCRATCHStateData<String>> apply(final SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSessionStateDataObservable)
        {
            // distinctUntilChanged suppresses consecutive equal results, as judged by
            // SCRATCHStateData equality, for example a session update that keeps the same first
            // policy token.
            return streamingSessionStateDataObservable.map(new SCRATCHFunction<SCRATCHStateData<StreamingSession>, SCRATCHStateData<String>>()
            {
                @Override
                public SCRATCHStateData<String> apply(SCRATCHStateData<StreamingSession> event)
                {
                    // When data is present, any errors carried with it are ignored and only the
                    // token matters.
                    if (event.getData() != null)
                    {
                        final Policy policy = SCRATCHCollectionUtils.firstOrNull(event.getData().policies());
                        // A session whose policy list yields no first element falls through to
                        // pending rather than to an error.
                        if (policy != null)
                        {
                            return SCRATCHStateData.createSuccess(policy.playToken());
                        }
                    }
                    else if (event.hasErrors())
                    {
                        return SCRATCHStateData.createWithErrors(event.getErrors(), null);
                    }

                    // Reached when there is neither data nor errors, or when data has no usable
                    // first policy.
                    return SCRATCHStateData.createPending();
                }
            }).distinctUntilChanged();
        }

        public static SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<String>> sharedInstance()
        {
            return sharedInstance;
        }
    }

    /**
     * Exposes the session's bookmark in seconds, keeping errors alongside the value when both are
     * present.
     */
    private static final class StreamingSessionToBookmarkTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<Integer>>
    {
        private final static StreamingSessionToBookmarkTransformer sharedInstance = new StreamingSessionToBookmarkTransformer();

        @Override
        public SCRATCHObservable<SCRATCHStateData<Integer>> apply(final SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSessionStateDataObservable)
        {
            // Unlike the play token mapper, no duplicate filtering is applied, so every upstream
            // emission produces exactly one bookmark state.
            return streamingSessionStateDataObservable.map(new SCRATCHFunction<SCRATCHStateData<StreamingSession>, SCRATCHStateData<Integer>>()
            {
                @Override
                public SCRATCHStateData<Integer> apply(final SCRATCHStateData<StreamingSession> event)
                {
                    if (event.getData() != null)
                    {
                        // Read as a primitive int, then boxed into the state data; with errors
                        // present the bookmark still travels with them.
                        final int bookmark = event.getData().bookmarkInSeconds();
                        if (event.hasErrors())
                        {
                            return SCRATCHStateData.createWithErrors(event.getErrors(), bookmark);
                        }
                        else
                        {
                            return SCRATCHStateData.createSuccess(bookmark);
                        }
                    }
                    else if (event.hasErrors())
                    {
                        return SCRATCHStateData.createWithErrors(event.getErrors(), null);
                    }

                    return SCRATCHStateData.createPending();
                }
            });
        }

        public static SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<Integer>> sharedInstance()
        {
            return sharedInstance;
        }
    }

    /**
     * Builds one analytics context per combined session and current policy value, falling back to
     * the session's own policies when the current policy is not available.
     */
    private static class StreamingSessionToAnalyticsContextTransformer implements SCRATCHObservableTransformer<StreamingSession, PlaybackSessionAnalyticsContext>
    {
        private final PlaybackSessionParameters playbackSessionParameters;
        private final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy;

        private StreamingSessionToAnalyticsContextTransformer(final PlaybackSessionParameters playbackSessionParameters, final SCRATCHObservable<SCRATCHStateData<Policy>> currentPolicy)
        {
            this.playbackSessionParameters = playbackSessionParameters;
            this.currentPolicy = currentPolicy;
        }

        @Override
        public SCRATCHObservable<PlaybackSessionAnalyticsContext> apply(final SCRATCHObservable<StreamingSession> streamingSessionObservable)
        {
            // The parameters are captured in a local before being read inside the lambda.
            final PlaybackSessionParameters finalPlaybackSessionParameters = playbackSessionParameters;
            return new SCRATCHObservableCombinePair<>(streamingSessionObservable, currentPolicy).first().map(pair -> {
                        final StreamingSession streamingSession = pair.first();
                        final SCRATCHStateData<Policy> policyStateData = pair.second();

                        final Policy policy;
                        // A successful current-policy state wins. Pending or failed states fall
                        // back to the session's first policy, which is null when that list yields
                        // nothing.
                        if (policyStateData.isSuccess())
                        {
                            policy = policyStateData.getNonNullData();
                        }
                        else
                        {
                            policy = SCRATCHCollectionUtils.firstOrNull(streamingSession.policies());
                        }

                        // NPVR sessions report the policy's media id as asset id when a policy is available
                        final String assetId = (finalPlaybackSessionParameters.playable().getPlaybackSessionType().isNpvrPlaybackSessionType() && policy != null) ? policy.player().mediaId() : finalPlaybackSessionParameters.playable().getAssetId();

                        // Every policy-derived field has a fallback when no policy was found:
                        // UNKNOWN for the player and URL types, null for the CDN, content and id
                        // fields. The streaming id always comes from the session.
                        return PlaybackSessionAnalyticsContextImpl.builder()
                                .streamingId(streamingSession.streamingId())
                                .assetId(assetId)
                                .playerType(policy == null ? PlayerType.UNKNOWN : policy.player().type())
                                .streamingUrlType(policy == null ? StreamingUrlType.UNKNOWN : policy.player().streamingUrlType())
                                .cdnUrl(policy == null ? null : policy.player().cdnUrl())
                                .cdnProvider(policy == null ? null : policy.player().cdnProvider())
                                .contentName(policy == null ? null : policy.contentName())
                                .policyAssetId(policy == null ? null : policy.policyAssetId())
                                .programmingId(policy == null ? null : policy.programmingId())
                                .build();
                    }
            );
        }


    }

    /**
     * Filters a status stream down to statuses that reach a fixed threshold, as decided by the
     * status's own isAtLeast.
     */
    private static final class StreamingSessionStoreStatusAtLeastTransformer implements SCRATCHObservableTransformer<TiteStreamingSessionStore.StreamingSessionStatus, SCRATCHNoContent>
    {
        private final TiteStreamingSessionStore.StreamingSessionStatus atLeastStatus;

        private StreamingSessionStoreStatusAtLeastTransformer(final TiteStreamingSessionStore.StreamingSessionStatus atLeastStatus)
        {
            this.atLeastStatus = atLeastStatus;
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> apply(final SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> streamingSessionStatusObservable)
        {
            // Each status that passes produces its own event, so a repeated qualifying status
            // yields repeated events.
            return streamingSessionStatusObservable
                    .filter(new SCRATCHFilter<TiteStreamingSessionStore.StreamingSessionStatus>()
                    {
                        @Override
                        public boolean passesFilter(final TiteStreamingSessionStore.StreamingSessionStatus status)
                        {
                            return status.isAtLeast(StreamingSessionStoreStatusAtLeastTransformer.this.atLeastStatus);
                        }
                    })
                    .map(SCRATCHMappers.toNoContent());
        }
    }

    /**
     * Answers whether the store may be deleted for a given status by checking membership in a
     * fixed list.
     */
    private static final class StreamingSessionStoreCanBeDeletedTransformer implements SCRATCHObservableTransformer<TiteStreamingSessionStore.StreamingSessionStatus, Boolean>
    {
        private final static StreamingSessionStoreCanBeDeletedTransformer sharedInstance = new StreamingSessionStoreCanBeDeletedTransformer();

        /**
         * Five statuses count as deletable; any status not listed, including one added to the enum
         * later, maps to false.
         */
        private final Collection<TiteStreamingSessionStore.StreamingSessionStatus> canBeDeletedStatuses = Arrays.asList(
                INITIALIZED,
                UPDATED,
                UPDATE_CANCELLED,
                UPDATE_FAILED,
                UPDATED_FAIL_OPEN);

        @Override
        public SCRATCHObservable<Boolean> apply(final SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> streamingSessionStatusObservable)
        {
            return streamingSessionStatusObservable.map(new SCRATCHFunction<TiteStreamingSessionStore.StreamingSessionStatus, Boolean>()
            {
                @Override
                public Boolean apply(final TiteStreamingSessionStore.StreamingSessionStatus status)
                {
                    return canBeDeletedStatuses.contains(status);
                }
            });
        }

        public static SCRATCHObservableTransformer<TiteStreamingSessionStore.StreamingSessionStatus, Boolean> sharedInstance()
        {
            return sharedInstance;
        }
    }

    /**
     * Reports the last policy of the session's list as the policy that will expire first, with the
     * same pending and error handling as the bookmark mapper.
     */
    private static final class StreamingSessionPolicyThatWillExpireFirstTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<Policy>>
    {
        private final static StreamingSessionPolicyThatWillExpireFirstTransformer sharedInstance = new StreamingSessionPolicyThatWillExpireFirstTransformer();

        @Override
        public SCRATCHObservable<SCRATCHStateData<Policy>> apply(final SCRATCHObservable<SCRATCHStateData<StreamingSession>> stateDataObservable)
        {
            return stateDataObservable
                    .map(new SCRATCHFunction<SCRATCHStateData<StreamingSession>, SCRATCHStateData<Policy>>()
                    {
                        @Override
                        public SCRATCHStateData<Policy> apply(final SCRATCHStateData<StreamingSession> streamingSessionStateData)
                        {
                            final StreamingSession streamingSession = streamingSessionStateData.getData();
                            if (streamingSession != null)
                            {
                                // The last list element is used here, whereas the play token and
                                // analytics fallbacks use the first.
                                final Policy policy = SCRATCHCollectionUtils.last(streamingSession.policies());

                                // Errors do not discard the data: the policy is still delivered
                                // together with the errors.
                                if (streamingSessionStateData.hasErrors())
                                {
                                    return SCRATCHStateData.createWithErrors(streamingSessionStateData.getErrors(), policy);
                                }
                                else
                                {
                                    return SCRATCHStateData.createSuccess(policy);
                                }
                            }
                            else if (streamingSessionStateData.hasErrors())
                            {
                                return SCRATCHStateData.createWithErrors(streamingSessionStateData.getErrors(), null);
                            }
                            return SCRATCHStateData.createPending();
                        }
                    });
        }

        public static SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, SCRATCHStateData<Policy>> sharedInstance()
        {
            return sharedInstance;
        }
    }

    /**
     * Gates the session stream on both the success of the state data and the store status,
     * re-evaluated as the status stream changes.
     */
    private static class StreamingSessionIsCreatedOrUpdatedTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<StreamingSession>, StreamingSession>
    {
        private final SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> status;

        private StreamingSessionIsCreatedOrUpdatedTransformer(final SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> status)
        {
            this.status = status;
        }

        @Override
        public SCRATCHObservable<StreamingSession> apply(final SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSessionStateData)
        {
            // Steps run in this order: keep only successful state, unwrap the session, then let
            // values through only while status is INITIALIZED or UPDATED.
            return streamingSessionStateData.filter(SCRATCHFilters.<StreamingSession>isSuccess())
                    .map(SCRATCHMappers.<StreamingSession>getData())
                    .compose(SCRATCHTransformers.onlyWhen(status, SCRATCHFilters.<TiteStreamingSessionStore.StreamingSessionStatus>isEqualToAnyOf(INITIALIZED, UPDATED)));
        }
    }

    /**
     * Picks the policy in effect at the EPG current time. The buffer info, session type and date
     * provider are fixed for the life of the transformer and are used only to estimate that time
     * when it is missing.
     */
    private static class StreamingSessionCurrentPolicyTransformer implements SCRATCHObservableTransformer<SCRATCHObservableCombinePair.PairValue<StreamingSession, SCRATCHStateData<KompatInstant>>, SCRATCHStateData<Policy>>
    {
        private final LivePauseBufferInfo livePauseBufferInfo;
        private final PlaybackSessionType playbackSessionType;
        private final SCRATCHDateProvider dateProvider;

        private StreamingSessionCurrentPolicyTransformer(final LivePauseBufferInfo livePauseBufferInfo, final PlaybackSessionType playbackSessionType, final SCRATCHDateProvider dateProvider)
        {
            this.livePauseBufferInfo = livePauseBufferInfo;
            this.playbackSessionType = playbackSessionType;
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Policy>> apply(SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<StreamingSession, SCRATCHStateData<KompatInstant>>> observable)
        {
            // distinctUntilChanged drops repeated equal policy states, and share lets several
            // subscribers reuse the one mapped stream.
            return observable.map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<StreamingSession, SCRATCHStateData<KompatInstant>>, SCRATCHStateData<Policy>>()
            {
                @Override
                public SCRATCHStateData<Policy> apply(SCRATCHObservableCombinePair.PairValue<StreamingSession, SCRATCHStateData<KompatInstant>> pair)
                {
                    StreamingSession streamingSession = pair.first();
                    // Only the data is read from the time state; a pending or failed time leaves
                    // it null and triggers the fallbacks below.
                    KompatInstant epgCurrentTime = pair.second().getData();

                    // The fallbacks apply in order. First comes the live pause buffer's EPG time.
                    // For NPVR sessions it is the asset start time plus the bookmark, so a start
                    // of T and a bookmark of 90 gives T plus 90 seconds. Otherwise the date
                    // provider's current time is used.
                    if (epgCurrentTime == null)
                    {
                        if (livePauseBufferInfo != null)
                        {
                            epgCurrentTime = livePauseBufferInfo.epgCurrentTime();
                        }
                        else if (playbackSessionType.isNpvrPlaybackSessionType())
                        {
                            epgCurrentTime = SCRATCHDateUtils.addSeconds(streamingSession.npvrAssetStartTime(),
                                    streamingSession.bookmarkInSeconds());
                        }
                        else
                        {
                            epgCurrentTime = dateProvider.now();
                        }
                    }

                    // Always wraps the finder's answer as success; the time-based fallbacks mean a
                    // missing EPG time never produces pending or error here.
                    return SCRATCHStateData.createSuccess(TiteStreamingSessionCurrentPolicyFinder.findCurrentPolicy(streamingSession, epgCurrentTime));
                }
            }).distinctUntilChanged().share();
        }


    }

}
