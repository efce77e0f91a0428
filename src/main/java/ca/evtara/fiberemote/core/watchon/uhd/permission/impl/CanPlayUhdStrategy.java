/*
 * Decides whether a play request may go ahead, based on whether the device allows UHD for the
 * playable's type and on the session's available features. Each call replaces the shared
 * subscriptionManager and cancels the previous one, so only the latest call's subscription stays
 * live. The call then combines the device-permission observable with the feature set and
 * subscribes a Check. Check turns each combined value into success or an error on the returned
 * shallow operation.
 */
package ca.evtara.fiberemote.core.watchon.uhd.permission.impl;

import ca.evtara.fiberemote.core.CompareUtils;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnStbButton;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Set;

public class CanPlayUhdStrategy implements CanPlayStrategy {

    private final UhdAvailabilityService uhdAvailabilityService;
    private final SCRATCHObservable<Set<Feature>> availableFeatures;
    /**
     * Replaced on every call, and it holds the subscription of the most recent check only.
     */
    private SCRATCHSubscriptionManager subscriptionManager;

    public CanPlayUhdStrategy(UhdAvailabilityService uhdAvailabilityService, SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable) {
        this.uhdAvailabilityService = uhdAvailabilityService;
        // Takes the success value of the session configuration and maps it to its set of available
        // features.
        this.availableFeatures = sessionConfigurationObservable
                .compose(Transformers.<SessionConfiguration>stateDataSuccessValue())
                .compose(FeaturesConfigurationTransformers::availableFeatures);
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest) {
        // The new manager is installed before the old one is cancelled. On the first call the old
        // reference is null.
        SCRATCHSubscriptionManager oldSubscriptionManager = subscriptionManager;
        subscriptionManager = new SCRATCHSubscriptionManager();
        SCRATCHCancelableUtil.safeCancel(oldSubscriptionManager);

        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<>();
        // Cancelling the returned operation also cancels this call's combined subscription.
        operation.registerCancelable(subscriptionManager);

        // Permission depends on the playable's type, so different request types may get different
        // answers.
        SCRATCHObservable<Boolean> uhdAllowedOnDeviceObservable = uhdAvailabilityService.isUhdAllowedOnDevice(playRequest.playable().getPlayableType());
        new SCRATCHObservableCombinePair<>(uhdAllowedOnDeviceObservable, availableFeatures)
                .subscribe(subscriptionManager, new Check(operation, playRequest));
        return operation;
    }

    private static class Check implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<Boolean, Set<Feature>>> {

        private final SCRATCHShallowOperation<SCRATCHNoContent> operation;
        private final PlayRequest playRequest;

        private Check(SCRATCHShallowOperation<SCRATCHNoContent> operation, PlayRequest playRequest) {
            this.operation = operation;
            this.playRequest = playRequest;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<Boolean, Set<Feature>> pairValue) {
            boolean uhdAllowedOnDevice = pairValue.first();
            Set<Feature> availableFeatures = pairValue.second();
            
            Playable playable = playRequest.playable();
            // The request's resolution override takes precedence, with the playable's own
            // resolution as the fallback.
            Resolution resolution = Resolution.resolutionWithFallback(playRequest.resolutionOverride(), playable.getResolution());

            // Play is blocked only when UHD is disallowed and the resolution is UHD or higher. For
            // example, HD on a disallowed device succeeds, while UHD on the same device fails.
            if (!uhdAllowedOnDevice && CompareUtils.<Resolution>nullSafeCompareTo(resolution, Resolution.UHD) >= 0) {
                // With the casting-receiver feature, the error offers to play on the set-top box;
                // otherwise a TV-only message is shown.
                if (availableFeatures.contains(Feature.CASTING_RECEIVER)) {
                    operation.dispatchError(getPlayableOnStbError(playRequest));
                } else {
                    operation.dispatchError(getNotPlayableError());
                }
            } else {
                operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }

        }

        private Error getPlayableOnStbError(PlayRequest playRequest) {
            // The attached button is built from the same play request, so accepting it targets
            // that content.
            return new Error(CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_TITLE.get(),
                    CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_MESSAGE.get(),
                    new AskUserToPlayOnStbButton(playRequest));
        }
        
        private Error getNotPlayableError() {
            // The error has an empty title and the SHOULD_TOAST option, and carries only the
            // availability message.
            return new Error("", CoreLocalizedStrings.AVAILABILITY_TV_ONLY.get(), null, Error.Option.SHOULD_TOAST);
        }
    }
}
