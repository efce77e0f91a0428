/*
 * Decides whether a play request may go ahead on this device from the playable's network
 * availability and the features of the session. canPlayOperation takes the first non-pending
 * availability result for the playable and optional resolution override, with the shared None
 * result as its default, and pairs it with the feature set from the session configuration. The
 * callback then completes the returned operation: success for None, an error offering set-top-box
 * playback for TV-only or custom-hardware-only content when both casting features are present, and
 * a toast error otherwise.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnStbButton;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class OnDeviceNetworkAvailabilityStrategy implements CanPlayStrategy
{
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final SCRATCHExecutionQueue dispatchQueue;
    /**
     * Feature set derived once in the constructor; every canPlayOperation call subscribes to it
     * again through its own combine pair.
     */
    private final SCRATCHObservable<Set<Feature>> availableFeatures;

    public OnDeviceNetworkAvailabilityStrategy(PlaybackAvailabilityService playbackAvailabilityService,
            SCRATCHExecutionQueue dispatchQueue,
            SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationStateData)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.dispatchQueue = dispatchQueue;
        // stateDataSuccessValue keeps the success values of the state data before
        // FeaturesConfigurationTransformers turns them into the available feature set.
        this.availableFeatures = sessionConfigurationStateData
                .compose(Transformers.<SessionConfiguration>stateDataSuccessValue())
                .compose(FeaturesConfigurationTransformers::availableFeatures);
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(final PlayRequest playRequest)
    {
        final SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<>();
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // Registering the subscription manager as a cancelable of the operation ties the combine
        // subscription below to it, so canceling the operation can end that subscription.
        operation.registerCancelable(subscriptionManager);
        // resolutionOverride may be null; ofNullable turns that into an empty optional so the
        // service is always handed an optional.
        SCRATCHOptional quality = SCRATCHOptional.ofNullable(playRequest.resolutionOverride());
        // Pending results are filtered out and only the first remaining one is taken, so the pair
        // carries a single availability answer, with AvailabilityResult.None as the default when
        // no success value is present.
        SCRATCHObservable.SCRATCHSingle<AvailabilityResult> first = playbackAvailabilityService
                .networkAvailabilityResult(playRequest.playable(), quality, dispatchQueue)
                .filter(SCRATCHFilters.<AvailabilityResult>isNotPending())
                .map(Mappers.<AvailabilityResult>successValueOrDefault(AvailabilityResult.None.sharedInstance()))
                .first();
        SCRATCHObservableCombinePair<AvailabilityResult, Set<Feature>> combinePair = new SCRATCHObservableCombinePair<>(first, availableFeatures);
        combinePair.subscribe(subscriptionManager, new NetworkAvailabilityCallback(operation, playRequest));

        return operation;
    }

    private static class NetworkAvailabilityCallback implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<AvailabilityResult, Set<Feature>>>
    {

        /**
         * Statuses for which playback can be offered on the TV instead; any other status that is
         * not None falls to the not-playable error.
         */
        private final static List<AvailabilityStatus> AVAILABLE_ON_TV_STATUSES = TiCollectionsUtils.listOf(
                AvailabilityStatus.TV_ONLY,
                AvailabilityStatus.CUSTOM_HARDWARE_ONLY
        );

        private final SCRATCHShallowOperation<SCRATCHNoContent> operation;
        private final PlayRequest playRequest;

        private NetworkAvailabilityCallback(SCRATCHShallowOperation<SCRATCHNoContent> operation, PlayRequest playRequest)
        {
            this.operation = operation;
            this.playRequest = playRequest;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<AvailabilityResult, Set<Feature>> pair)
        {
            AvailabilityResult availability = pair.first();
            Set<Feature> availableFeatures = pair.second();

            // Compared by equals against the shared None instance, which is also the default
            // mapped in above, so playback is allowed in that case.
            if (AvailabilityResult.None.sharedInstance().equals(availability))
            {
                operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
            // Offer playback on the STB only when the content is TV-only and the device can pair with a receiver
            else if (AVAILABLE_ON_TV_STATUSES.contains(availability.getStatus())
                             && availableFeatures.containsAll(Arrays.asList(Feature.CASTING_RECEIVER, Feature.CAN_PAIR_WITH_A_RECEIVER)))
            {
                // Example: TV_ONLY with both CASTING_RECEIVER and CAN_PAIR_WITH_A_RECEIVER lands
                // here; TV_ONLY with only CASTING_RECEIVER fails containsAll and gets the toast
                // error below.
                operation.dispatchError(getPlayableOnStbError(playRequest));
            }
            else
            {
                operation.dispatchError(getNotPlayableError(availability.getMessage()));
            }
        }

        /**
         * Error with the localized not-allowed title and message and a button carrying the play
         * request, so the user can choose to play it on the set-top box.
         */
        private CanPlayStrategy.Error getPlayableOnStbError(PlayRequest playRequest)
        {
            return new CanPlayStrategy.Error(
                    CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_TITLE.get(),
                    CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_MESSAGE.get(),
                    new AskUserToPlayOnStbButton(playRequest)
            );
        }

        /**
         * Toast-style error with an empty title, the availability message as its text and no
         * button.
         */
        private CanPlayStrategy.Error getNotPlayableError(String message)
        {
            return new CanPlayStrategy.Error("", message, null, CanPlayStrategy.Error.Option.SHOULD_TOAST);
        }

    }
}
