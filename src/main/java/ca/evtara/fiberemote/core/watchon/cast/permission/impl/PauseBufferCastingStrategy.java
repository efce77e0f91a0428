/*
 * Gates playback of a request whose EPG time lies outside the short buffer behind a user
 * confirmation. canPlayOperation returns a shallow operation: outside the short buffer it shows a
 * long pause buffer confirmation dialog and completes the operation from the first Boolean
 * published on a behavior subject handed to that dialog; otherwise it succeeds at once.
 */
package ca.evtara.fiberemote.core.watchon.cast.permission.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class PauseBufferCastingStrategy implements CanPlayStrategy
{
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

    public PauseBufferCastingStrategy(
            MetaUserInterfaceService metaUserInterfaceService,
            MetaConfirmationDialogFactory metaConfirmationDialogFactory)
    {
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> canPlayOperation(PlayRequest playRequest)
    {
        final SCRATCHShallowOperation<SCRATCHNoContent> result = new SCRATCHShallowOperation<>();
        if(playRequest.isEpgTimeOutsideShortBuffer())
        {
            // Prompt to accept long pvr buffer playback
            SCRATCHBehaviorSubject<Boolean> isInteractionCompleted = SCRATCHObservables.<Boolean>behaviorSubject();
            // The dialog factory receives the subject, and the operation stays incomplete until a
            // first value is emitted on it, so a dialog that never emits leaves the result
            // pending.
            metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newLongPauseBufferCastConfirmationDialog(isInteractionCompleted));
            ((SCRATCHPromise) isInteractionCompleted
                    .first()
                    .convert(SCRATCHPromise.fromFirst()))
                    .onSuccess(new SCRATCHConsumer<Boolean>()
                    {
                        @Override
                        public void accept(Boolean continueCast)
                        {
                            if(continueCast)
                            {
                                result.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                            }
                            else
                            {
                                // Declining yields an error with code 0 and an empty message
                                // rather than a CanPlayStrategy.Error.
                                result.dispatchError(new SCRATCHError(0, ""));
                            }
                        }
                    });
        }
        else
        {
            // Within the short buffer no dialog is shown and success is dispatched before the
            // operation is even returned to the caller.
            result.dispatchSuccess(SCRATCHNoContent.sharedInstance());
        }
        return result;
    }
}
