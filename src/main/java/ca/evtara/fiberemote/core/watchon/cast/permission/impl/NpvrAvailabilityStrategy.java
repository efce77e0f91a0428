/*
 * Decides whether a recording may play here based on its network PVR availability. Each call takes
 * the first available-features set from the session configuration and stores it in a capture. For
 * a RecordingAsset, it turns the first download status into an AvailabilityResult through the NPVR
 * availability resolver; any other playable gets the None result. AvailabilityResultFunction then
 * settles the operation. NPVR success, expiring soon and none all pass. TV-only offers playback on
 * a set-top box, but only when both the casting-receiver and pairing features are present and the
 * strategy asks the user. Anything else fails with a toast that carries the result's message.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnStbButton;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Arrays;
import java.util.Set;

public class NpvrAvailabilityStrategy implements CanPlayStrategy
{
    /**
     * Consulted only for TV_ONLY results. ASK_USER can lead to the set-top box dialog, while TOAST
     * always falls through to the toast error.
     */
    public enum UserInteractionStrategy
    {
        /**
         * Shows a dialog box that allows the user to continue the playback on a box
         */
        ASK_USER,
        /**
         * Shows a simple Toast to the user
         */
        TOAST
    }

    private final UserInteractionStrategy userInteractionStrategy;
    private final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver;
    private final SCRATCHObservable<Set<Feature>> availableFeatures;

    public NpvrAvailabilityStrategy(final UserInteractionStrategy userInteractionStrategy,
                                    final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver,
                                    final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable)
    {
        this.userInteractionStrategy = userInteractionStrategy;
        this.npvrItemAvailabilityResolver = npvrItemAvailabilityResolver;
        // Built once per strategy: the session configuration state is reduced to its success value
        // and then to its feature set. Each play request reads only the first emission.
        this.availableFeatures = sessionConfigurationObservable
                .compose(Transformers.<SessionConfiguration>stateDataSuccessValue())
                .compose(FeaturesConfigurationTransformers::availableFeatures);
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest)
    {
        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();

        // A fresh manager is created per request and registered on the operation, so cancelling
        // one operation drops only that request's feature subscription.
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        operation.registerCancelable(subscriptionManager);

        // The available features are needed again once the availability result is known, so capture this value
        SCRATCHCapture<Set<Feature>> capturedAvailableFeatures = new SCRATCHCapture<Set<Feature>>();
        // fromSingle over first() takes a single feature set. Since the function returns a
        // promise, the resulting promise resolves with the availability result itself.
        SCRATCHPromise<AvailabilityResult> promise = SCRATCHPromise.fromSingle(availableFeatures.first(), subscriptionManager)
                .onSuccessReturn(new AvailableFeatureToAvailabilityResultFunction(playRequest.playable(), capturedAvailableFeatures, npvrItemAvailabilityResolver));

        // The consumer reads the capture, which is already set by then because it runs only after
        // the function above has stored the features.
        promise.onSuccess(new AvailabilityResultFunction(operation, playRequest, capturedAvailableFeatures, userInteractionStrategy));

        return operation;
    }

    private static class AvailabilityResultFunction implements SCRATCHConsumer<AvailabilityResult>
    {
        private final SCRATCHShallowOperation<SCRATCHNoContent> operation;
        private final PlayRequest playRequest;
        private final SCRATCHCapture<Set<Feature>> capturedAvailableFeatures;
        private final UserInteractionStrategy userInteractionStrategy;

        public AvailabilityResultFunction(SCRATCHShallowOperation<SCRATCHNoContent> operation, PlayRequest playRequest, SCRATCHCapture<Set<Feature>> capturedAvailableFeatures, UserInteractionStrategy userInteractionStrategy)
        {
            this.operation = operation;
            this.playRequest = playRequest;
            this.capturedAvailableFeatures = capturedAvailableFeatures;
            this.userInteractionStrategy = userInteractionStrategy;
        }

        @Override
        public void accept(AvailabilityResult availabilityResult)
        {
            // NONE is the result every non-recording playable gets, so all of those pass here.
            if (availabilityResult.getStatus() == AvailabilityStatus.NPVR_SUCCESS || availabilityResult.getStatus() == AvailabilityStatus.NPVR_EXPIRING_SOON || availabilityResult.getStatus() == AvailabilityStatus.NONE)
            {
                operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
            else if (availabilityResult.getStatus() == AvailabilityStatus.TV_ONLY
                    && capturedAvailableFeatures.get().containsAll(Arrays.asList(Feature.CASTING_RECEIVER, Feature.CAN_PAIR_WITH_A_RECEIVER))
                    && userInteractionStrategy == UserInteractionStrategy.ASK_USER)
            {
                // Example: TV_ONLY with both CASTING_RECEIVER and CAN_PAIR_WITH_A_RECEIVER under
                // ASK_USER gives this dialog. The same status under TOAST, or with either feature
                // missing, gets the toast instead.
                operation.dispatchError(getPlayableOnStbError(playRequest));
            }
            else
            {
                // Reached for every status not handled above, using the message the availability
                // result supplies.
                operation.dispatchError(getNotPlayableError(availabilityResult.getMessage()));
            }
        }

        private Error getPlayableOnStbError(PlayRequest playRequest)
        {
            return new Error(
                    CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_TITLE.get(),
                    CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_MESSAGE.get(),
                    new AskUserToPlayOnStbButton(playRequest)
            );
        }

        private Error getNotPlayableError(String message)
        {
            // Flagged SHOULD_TOAST and given no button, so it is shown as a toast built from the
            // result's message.
            return new Error("", message, null, Error.Option.SHOULD_TOAST);
        }
    }

    private static class AvailableFeatureToAvailabilityResultFunction implements SCRATCHFunction<Set<Feature>, SCRATCHPromise<AvailabilityResult>>
    {
        private final Playable playable;
        private final SCRATCHCapture<Set<Feature>> capturedAvailableFeatures;
        private final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver;


        private AvailableFeatureToAvailabilityResultFunction(Playable playable, SCRATCHCapture<Set<Feature>> capturedAvailableFeatures, final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver)
        {
            this.playable = playable;
            this.capturedAvailableFeatures = capturedAvailableFeatures;
            this.npvrItemAvailabilityResolver = npvrItemAvailabilityResolver;
        }

        @Override
        public SCRATCHPromise<AvailabilityResult> apply(Set<Feature> availableFeatures)
        {
            // Stored before the branch, so the later consumer finds the features for
            // non-recordings as well.
            capturedAvailableFeatures.set(availableFeatures);

            if (playable instanceof RecordingAsset)
            {
                final RecordingAsset recordingAsset = (RecordingAsset) playable;
                // Only the first emitted download status is turned into a result; later status
                // changes do not affect this request.
                return recordingAsset.status()
                        .<AvailabilityResult>map(new DownloadStatusToAvailabilityResultFunction(recordingAsset, availableFeatures, npvrItemAvailabilityResolver))
                        .convert(SCRATCHPromise.<AvailabilityResult>fromFirst());
            }
            else
            {
                // Resolves at once with the shared None result, which the consumer treats as
                // playable.
                return SCRATCHPromise.resolved(AvailabilityResult.None.sharedInstance());
            }
        }
    }

    private static class DownloadStatusToAvailabilityResultFunction implements SCRATCHFunction<DownloadAsset.DownloadStatus, AvailabilityResult>
    {
        private final RecordingAsset recordingAsset;
        private final Set<Feature> availableFeatures;
        private final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver;

        public DownloadStatusToAvailabilityResultFunction(RecordingAsset recordingAsset, Set<Feature> availableFeatures, NpvrItemAvailabilityResolver npvrItemAvailabilityResolver)
        {
            this.recordingAsset = recordingAsset;
            this.availableFeatures = availableFeatures;
            this.npvrItemAvailabilityResolver = npvrItemAvailabilityResolver;
        }

        @Override
        public AvailabilityResult apply(DownloadAsset.DownloadStatus downloadStatus)
        {
            // The shared None result is passed to the resolver together with the download status
            // and features; what it returns for each status is decided by the resolver.
            return npvrItemAvailabilityResolver.getAvailabilityResult(recordingAsset, downloadStatus, AvailabilityResult.None.sharedInstance(), availableFeatures);
        }
    }
}
