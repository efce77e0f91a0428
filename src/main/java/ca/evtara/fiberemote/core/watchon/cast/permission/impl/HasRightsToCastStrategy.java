/*
 * Checks playback rights for one configured target through the playback availability service and
 * settles a shallow operation before returning it. If the playable can currently be played on the
 * target, the operation succeeds. If it cannot, but it can be played on the device itself, the
 * operation fails with an error that carries a suggested action button from the provider.
 * Otherwise it fails with a plain error. Both errors share the same localized title and a message
 * formatted with the technology display name.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class HasRightsToCastStrategy implements CanPlayStrategy
{
    private final SuggestedActionButtonProvider suggestedActionButtonProvider;
    private final String technologyDisplayName;
    private final PlaybackAvailabilityService.Target target;
    private final PlaybackAvailabilityService playbackAvailabilityService;

    public HasRightsToCastStrategy(final SuggestedActionButtonProvider suggestedActionButtonProvider, final String technologyDisplayName, final PlaybackAvailabilityService.Target target, final PlaybackAvailabilityService playbackAvailabilityService)
    {
        this.suggestedActionButtonProvider = suggestedActionButtonProvider;
        this.technologyDisplayName = technologyDisplayName;
        this.target = target;
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest)
    {
        SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<SCRATCHNoContent>();

        // Both availability checks are synchronous calls, so success or error is already
        // dispatched when the operation is returned.
        boolean result = playbackAvailabilityService.isCurrentlyPlayable(playRequest.playable(), target);
        if (result)
        {
            operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
        }
        else if (playbackAvailabilityService.isCurrentlyPlayableOnDevice(playRequest.playable()))
        {
            operation.dispatchError(getPlayableOnDeviceError(playRequest));
        }
        else
        {
            operation.dispatchError(getNotPlayableError());
        }

        return operation;
    }

    private Error getPlayableOnDeviceError(PlayRequest playRequest)
    {
        String title = CoreLocalizedStrings.CAST_DOES_NOT_HAVE_RIGHTS_DIALOG_TITLE.get();
        String message = CoreLocalizedStrings.CAST_DOES_NOT_HAVE_RIGHTS_DIALOG_MESSAGE_MASK.getFormatted(technologyDisplayName);

        // The provider receives the play request, so the suggested button can differ from one
        // request to the next.
        return new Error(title, message, suggestedActionButtonProvider.getSuggestedActionButton(playRequest));
    }

    private Error getNotPlayableError()
    {
        String title = CoreLocalizedStrings.CAST_DOES_NOT_HAVE_RIGHTS_DIALOG_TITLE.get();
        String message = CoreLocalizedStrings.CAST_DOES_NOT_HAVE_RIGHTS_DIALOG_MESSAGE_MASK.getFormatted(technologyDisplayName);

        // Same title and message as the on-device error but without an action button. It is used
        // when neither the target nor the device can currently play the item.
        return new Error(title, message);
    }
}
