/*
 * Blocks casting of UHD content when the UHD availability service says UHD is not allowed on the
 * device for the playable's type. Each call subscribes to that service's observable, and a Check
 * consumer settles a shallow operation. Check succeeds when UHD is allowed or the effective
 * resolution orders below UHD; otherwise it fails with a rights error naming the technology. The
 * strategy keeps only the newest call's subscription manager and cancels the previous one when a
 * new request arrives. Cancelling the returned operation also cancels that manager.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.CompareUtils;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class HasRightsToCastUhdStrategy implements CanPlayStrategy
{
    private final UhdAvailabilityService uhdAvailabilityService;
    private final String technologyDisplayName;
    /**
     * Mutable state shared across calls. It holds the subscription of the most recent request only
     * and is null before the first call.
     */
    private SCRATCHSubscriptionManager subscriptionManager;

    public HasRightsToCastUhdStrategy(String technologyDisplayName, UhdAvailabilityService uhdAvailabilityService)
    {
        this.technologyDisplayName = technologyDisplayName;
        this.uhdAvailabilityService = uhdAvailabilityService;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest)
    {
        SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
        // Cancelling the previous manager before replacing it means only the latest request keeps
        // listening for UHD availability.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = newSubscriptionManager;

        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();
        // Registering the manager on the operation means cancelling the operation also ends the
        // availability subscription.
        operation.registerCancelable(subscriptionManager);

        uhdAvailabilityService.isUhdAllowedOnDevice(playRequest.playable().getPlayableType())
                .subscribe(subscriptionManager, new Check(operation, playRequest, technologyDisplayName));

        return operation;
    }

    private static class Check implements SCRATCHConsumer<Boolean>
    {
        private final SCRATCHShallowOperation<SCRATCHNoContent> operation;
        private final PlayRequest playRequest;
        private final String technologyDisplayName;

        private Check(SCRATCHShallowOperation<SCRATCHNoContent> operation, PlayRequest playRequest, String technologyDisplayName)
        {
            this.operation = operation;
            this.playRequest = playRequest;
            this.technologyDisplayName = technologyDisplayName;
        }

        @Override
        public void accept(Boolean isUhdAllowedOnDevice)
        {
            Playable playable = playRequest.playable();
            // The request's resolution override and the playable's own resolution are combined
            // through resolutionWithFallback into the resolution that is compared.
            Resolution resolution = Resolution.resolutionWithFallback(playRequest.resolutionOverride(), playable.getResolution());
            // The Boolean is unboxed here. Example: when UHD is not allowed, a resolution ordered
            // below UHD still succeeds and a UHD item gets the error. When UHD is allowed, every
            // resolution succeeds.
            if (isUhdAllowedOnDevice || CompareUtils.nullSafeCompareTo(resolution, Resolution.UHD) < 0)
            {
                operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
            else
            {
                operation.dispatchError(getNotPlayableError());
            }
        }

        private Error getNotPlayableError()
        {
            String title = CoreLocalizedStrings.CAST_DOES_NOT_HAVE_RIGHTS_DIALOG_TITLE.get();
            String message = CoreLocalizedStrings.CAST_DOES_NOT_HAVE_RIGHTS_DIALOG_MESSAGE_MASK.getFormatted(technologyDisplayName);
            return new Error(title, message);
        }
    }

}
