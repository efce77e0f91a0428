/*
 * Lets a debug setting rewrite a streaming session's policies so that part or all of it appears to
 * be under regional blackout. On start, the operation pairs two integer observables, an absolute
 * epoch time in seconds and a delay in seconds, and takes their first paired value. It hands that
 * value to a static callback along with the operation itself. The callback picks one rewrite, or
 * none, and always dispatches a result holding the resulting session, so the operation completes
 * in every case.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations.debug;

import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.PolicyImpl;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionImpl;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GenerateFakeBlackoutErrorForDebugOperation extends SCRATCHShallowOperation<StreamingSession> {
    /**
     * The debug logs written here list each policy's start time in seconds, which is the value to
     * enter as the absolute timestamp setting to black out that policy.
     */
    private final Logger logger = LivePauseLoggerBuilder.createLogger(GenerateFakeBlackoutErrorForDebugOperation.class);
    private final SCRATCHDateProvider dateProvider;

    private final SCRATCHObservable<Integer> generateFakeBlackoutErrorAtTimestampInSeconds;

    private final SCRATCHObservable<Integer> generateFakeBlackoutErrorAfterDelayInSeconds;

    private final StreamingSession streamingSession;

    public GenerateFakeBlackoutErrorForDebugOperation(StreamingSession streamingSession,
                                                      SCRATCHDateProvider dateProvider,
                                                      SCRATCHObservable<Integer> generateFakeBlackoutErrorAtTimestampInSeconds,
                                                      SCRATCHObservable<Integer> generateFakeBlackoutErrorAfterDelayInSeconds) {
        this.streamingSession = streamingSession;
        this.dateProvider = dateProvider;
        this.generateFakeBlackoutErrorAtTimestampInSeconds = generateFakeBlackoutErrorAtTimestampInSeconds;
        this.generateFakeBlackoutErrorAfterDelayInSeconds = generateFakeBlackoutErrorAfterDelayInSeconds;
    }

    @Override
    public void start() {
        super.start();

        // The operation is passed as the second callback argument so the static callback can reach
        // its session, logger and dispatch methods without holding an outer reference.
        new SCRATCHObservableCombinePair<>(generateFakeBlackoutErrorAtTimestampInSeconds, generateFakeBlackoutErrorAfterDelayInSeconds).
                first().
                subscribe(subscriptionManager, this, new GenerateFakeBlackoutErrorForDebugCallback(dateProvider));

    }

    private static class GenerateFakeBlackoutErrorForDebugCallback implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<Integer, Integer>, GenerateFakeBlackoutErrorForDebugOperation> {
        private final SCRATCHDateProvider dateProvider;

        GenerateFakeBlackoutErrorForDebugCallback(SCRATCHDateProvider dateProvider) {
            this.dateProvider = dateProvider;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<Integer, Integer> fakeBlackoutErrorForDebug, GenerateFakeBlackoutErrorForDebugOperation instance) {

            final Integer fakeBlackoutTimestampInSeconds = fakeBlackoutErrorForDebug.first();
            final Integer fakeBlackoutTimestampInSecondsAfterDelay = fakeBlackoutErrorForDebug.second();

            StreamingSession streamingSession = instance.streamingSession;

            // The absolute timestamp wins over the delay: any non-zero timestamp ignores the
            // delay. If the timestamp is zero and the delay is zero or negative, the original
            // session is dispatched unchanged.
            if (fakeBlackoutTimestampInSeconds != 0) {
                if (fakeBlackoutTimestampInSeconds > 0) {
                    streamingSession = overridePolicyThatNeedsToBeUpdated(instance, fakeBlackoutTimestampInSeconds, streamingSession);
                } else { // A negative value overrides all policies to add blackout
                    streamingSession = overrideAllPolicies(instance, streamingSession);
                }
            } else if (fakeBlackoutTimestampInSecondsAfterDelay > 0) {
                // The delay is relative to the date provider's current time. For example, now at
                // 1,000,000,000 ms is 1,000,000 s; with a delay of 30 the blackout starts at
                // 1,000,030 s, which is then handled like an absolute timestamp.
                final long currentTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(dateProvider.now().toEpochMilliseconds());
                streamingSession = overridePolicyThatNeedsToBeUpdated(instance, (int) (currentTimeInSeconds + fakeBlackoutTimestampInSecondsAfterDelay), streamingSession);
            }

            instance.dispatchResult(new SCRATCHOperationResultResponse<>(streamingSession));
        }

        /**
         * Splits the policy whose half-open range [start, end) contains the given time, so the
         * blackout begins exactly there; every other policy is kept as is. Times are whole
         * seconds, converted to milliseconds for comparison. Policies are read from the
         * operation's original session, while the new list is built into the session passed in.
         */
        private StreamingSession overridePolicyThatNeedsToBeUpdated(GenerateFakeBlackoutErrorForDebugOperation instance, Integer fakeBlackoutTimestampInSeconds, StreamingSession streamingSession) {
            final KompatInstant fakeBlackoutTime = KompatInstant.Companion.fromEpochMilliseconds(TimeUnit.SECONDS.toMillis(fakeBlackoutTimestampInSeconds));

            final List<Policy> policies = new ArrayList<>();
            for (Policy policy : instance.streamingSession.policies()) {
                instance.logger.d("Policy starting at %s and ending at %s - Use this unix timestamp in pref key to generate blackout for this policy : %d", policy.startTime(), policy.endTime(), TimeUnit.MILLISECONDS.toSeconds(policy.startTime().toEpochMilliseconds()));
                // The end bound is exclusive, so a time equal to a policy's end does not match
                // that policy; it matches a policy that starts at that time.
                if (SCRATCHDateUtils.nullSafeDateCompare(fakeBlackoutTime, policy.startTime()) >= 0 &&
                        SCRATCHDateUtils.nullSafeDateCompare(fakeBlackoutTime, policy.endTime()) < 0) {
                    // A time equal to the start marks the whole policy as blackout instead of
                    // splitting it, which would otherwise leave an empty first segment.
                    if (SCRATCHDateUtils.nullSafeDateCompare(fakeBlackoutTime, policy.startTime()) == 0) {
                        policies.add(PolicyImpl.builder(policy).regionalBlackout(true).build());
                    } else {
                        // For example, a policy from 100 s to 200 s with a time of 150 s gives an
                        // unchanged 100–150 s part and a blackout 150–200 s part. Both keep the
                        // original's other properties.
                        policies.add(PolicyImpl.builder(policy).endTime(fakeBlackoutTime).build());
                        policies.add(PolicyImpl.builder(policy).startTime(fakeBlackoutTime).regionalBlackout(true).build());
                    }
                } else {
                    policies.add(policy);
                }
            }
            streamingSession = StreamingSessionImpl.builder(streamingSession).policies(policies).build();
            return streamingSession;
        }

        /**
         * Marks every policy of the original session as regional blackout, keeping their times;
         * this path is used for any negative absolute timestamp.
         */
        private StreamingSession overrideAllPolicies(GenerateFakeBlackoutErrorForDebugOperation instance, StreamingSession streamingSession) {
            instance.logger.d("Overriding all policies in blackout");
            final List<Policy> policies = new ArrayList<>();
            for (Policy policy : instance.streamingSession.policies()) {
                policies.add(PolicyImpl.builder(policy).regionalBlackout(true).build());
            }
            streamingSession = StreamingSessionImpl.builder(streamingSession).policies(policies).build();
            return streamingSession;
        }
    }
}
