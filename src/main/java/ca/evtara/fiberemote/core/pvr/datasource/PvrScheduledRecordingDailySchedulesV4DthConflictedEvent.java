/*
 * Provides a cold observable that, when connected, fetches the server's conflict details for a
 * daily schedule recording and emits them as state data. The constructor only stores the recording
 * and account and takes the conflicts factory provider from the current environment; the fetch
 * itself happens in connect. When the recording is not flagged as conflicted, connect starts
 * nothing and no event is emitted.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrScheduledConflict;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

class PvrScheduledRecordingDailySchedulesV4DthConflictedEvent extends SCRATCHColdObservable<SCRATCHStateData<PvrConflict>>
{
    private final PvrScheduledRecordingDailySchedulesV4DthDelegate recording;
    private final String tvAccountId;
    private final PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory> scheduledConflictsOperationFactoryProvider;
    /**
     * Holds the operation created in connect. Each connect of a conflicted recording replaces it.
     */
    private SCRATCHOperation<PvrScheduledConflict> fetchScheduledConflictsOperation;
    
    public PvrScheduledRecordingDailySchedulesV4DthConflictedEvent(PvrScheduledRecordingDailySchedulesV4DthDelegate recording, String tvAccountId)
    {
        this.recording = recording;
        this.tvAccountId = tvAccountId;
        // The provider is resolved once, at construction, from whatever environment is current at
        // that moment.
        this.scheduledConflictsOperationFactoryProvider = EnvironmentFactory.currentEnvironment.provideScheduledConflictsOperationFactoryProvider();
    }
    
    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        if (recording.isInConflict())
        {
            // The factory is chosen by the recording's PVR type, which the delegate fixes as
            // WINDSOR. The operation receives the account id, the recording and the PVR service.
            fetchScheduledConflictsOperation = scheduledConflictsOperationFactoryProvider
                    .getFactoryForPvrType(recording.getPvrType())
                    .createNew(tvAccountId, recording, EnvironmentFactory.currentServiceFactory.providePvrService());
            // Registering the operation with the subscription manager ties its lifetime to this
            // connection.
            subscriptionManager.add(fetchScheduledConflictsOperation);

            // The callback is bound to the same subscription manager as the operation.
            fetchScheduledConflictsOperation.didFinishEvent().subscribe(new SCRATCHBaseObservableCallback<SCRATCHOperationResult<PvrScheduledConflict>>(subscriptionManager) {
                @Override
                protected void onEvent(SCRATCHOperationResult<PvrScheduledConflict> pvrScheduledConflictSCRATCHOperationResult)
                {
                    PvrScheduledConflict scheduledConflict = pvrScheduledConflictSCRATCHOperationResult.getSuccessValue();
                    // A null success value is treated as a failure and emitted as an error state.
                    // That state carries one error with code 0 and a localized message, and a null
                    // value.
                    if (scheduledConflict != null)
                    {
                        notifyEvent(SCRATCHStateData.<PvrConflict>createSuccess(scheduledConflict));
                    }
                    else
                    {
                        SCRATCHError error = new SCRATCHError(0, CoreLocalizedStrings.SHOWCARD_RECORDINGCONFLICT_ERROR_FETCHING_CONFLICT_FROM_SERVER.get());
                        notifyEvent(SCRATCHStateData.<PvrConflict>createWithErrors(TiCollectionsUtils.<SCRATCHOperationError>listOf(error), null));
                    }
                }
            });
            // The operation is started only after its finish callback is subscribed, so the
            // callback is in place before any result is reported.
            fetchScheduledConflictsOperation.start();
        }
    }
}
