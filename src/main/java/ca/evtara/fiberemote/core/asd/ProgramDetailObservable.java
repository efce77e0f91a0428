/*
 * Emits the detail of one program as state data, first from local storage and then from a remote
 * fetch. On connect it emits pending and starts the local load. The local callback publishes a
 * local success or records local errors or a cancellation, then starts the remote fetch whatever
 * the local outcome. The remote callback publishes a success, or, only when the local load left
 * errors, the combined local and remote errors. Both callbacks are static and receive the
 * observable as an argument, and the remote operation is registered with the child subscription
 * manager handed to the local callback.
 */
package ca.evtara.fiberemote.core.asd;

import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.ticore.network.NetworkOperationHelper;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.ArrayList;
import java.util.List;

class ProgramDetailObservable extends SCRATCHColdObservable<SCRATCHStateData<ProgramDetail>>
{
    private final ProgramDetailStorageOperationFactory programDetailStorageOperationFactory;
    /**
     * This field and programId are read by the local callback when it creates the remote fetch
     * operation.
     */
    private final ParentalControlService parentalControlService;
    private final FetchLocalProgramDetailOperationCallback fetchLocalProgramDetailOperationCallback;
    private final String programId;

    ProgramDetailObservable(String programId,
                            ProgramDetailStorageOperationFactory programDetailStorageOperationFactory,
                            FetchProgramDetailOperationFactory fetchProgramDetailOperationFactory,
                            ParentalControlService parentalControlService,
                            SCRATCHObservable<Boolean> allowNetworkOperation,
                            SCRATCHDispatchQueue dispatchQueue)
    {
        super(dispatchQueue);
        this.programId = programId;
        this.programDetailStorageOperationFactory = programDetailStorageOperationFactory;
        this.parentalControlService = parentalControlService;
        // Built once per observable; it holds the remote factory and the network gate, so those
        // need no fields here.
        this.fetchLocalProgramDetailOperationCallback = new FetchLocalProgramDetailOperationCallback(fetchProgramDetailOperationFactory, allowNetworkOperation);
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Pending goes out before any operation starts, so a subscriber sees it first on each
        // connect.
        notifyEvent(SCRATCHStateData.<ProgramDetail>createPending());
        SCRATCHOperation<ProgramDetail> operation = programDetailStorageOperationFactory.newLoadProgramDetailOperation(programId);
        // The observable itself is passed as the callback argument, and the child subscription
        // manager reaches the callback as its second argument.
        operation.didFinishEvent().subscribeWithChildSubscriptionManager(subscriptionManager, this, fetchLocalProgramDetailOperationCallback);
        operation.start();
    }

    private static class FetchRemoteProgramDetailOperationCallback implements SCRATCHConsumer2<SCRATCHOperationResult<ProgramDetail>, ProgramDetailObservable>
    {
        /**
         * Errors left by the local load; empty when it succeeded, or when it failed without being
         * cancelled and without errors.
         */
        private final List<SCRATCHOperationError> localProgramDetailOperationErrors;

        FetchRemoteProgramDetailOperationCallback(List<SCRATCHOperationError> localProgramDetailOperationError)
        {
            this.localProgramDetailOperationErrors = localProgramDetailOperationError;
        }

        @Override
        public void accept(SCRATCHOperationResult<ProgramDetail> result, ProgramDetailObservable programDetailObservable)
        {
            if (result.isSuccess())
            {
                // A remote success is published after any local success and becomes the latest
                // state.
                programDetailObservable.notifyEventIfChanged(SCRATCHStateData.createSuccess(result.getSuccessValue()));
            }
            else if(!localProgramDetailOperationErrors.isEmpty())
            {
                // Reached only when the local load left errors; otherwise a failed remote fetch
                // emits nothing and the previous state, local detail or pending, remains. A
                // cancellation adds an error with code 1.
                List<SCRATCHOperationError> operationErrors = new ArrayList<>(localProgramDetailOperationErrors); // return the errors from the "load local" operation
                if (result.isCancelled())
                {
                    operationErrors.add(new SCRATCHError(1, "Fetch remote program detail operation was cancelled"));
                }
                else if (result.hasErrors())
                {
                    operationErrors.addAll(result.getErrors());
                }

                // Data is null in this error state, and local errors come before remote ones.
                programDetailObservable.notifyEventIfChanged(SCRATCHStateData.<ProgramDetail>createWithErrors(operationErrors, null));
            }
        }
    }

    private static class FetchLocalProgramDetailOperationCallback implements SCRATCHConsumer3<SCRATCHOperationResult<ProgramDetail>, SCRATCHSubscriptionManager, ProgramDetailObservable>
    {
        private final FetchProgramDetailOperationFactory programDetailOperationFactory;
        private final SCRATCHObservable<Boolean> allowNetworkOperation;

        private FetchLocalProgramDetailOperationCallback(FetchProgramDetailOperationFactory programDetailOperationFactory, SCRATCHObservable<Boolean> allowNetworkOperation)
        {
            this.programDetailOperationFactory = programDetailOperationFactory;
            this.allowNetworkOperation = allowNetworkOperation;
        }

        @Override
        public void accept(SCRATCHOperationResult<ProgramDetail> result, SCRATCHSubscriptionManager child, ProgramDetailObservable programDetailObservable)
        {

            // A new list per call, handed to the remote callback, which uses its emptiness to tell
            // whether the local load failed.
            List<SCRATCHOperationError> localProgramDetailOperationErrors = new ArrayList<>();
            if (result.isSuccess())
            {
                // A local success is published at once, but the remote fetch below still runs.
                programDetailObservable.notifyEventIfChanged(SCRATCHStateData.createSuccess(result.getSuccessValue()));
            }
            else if (result.isCancelled())
            {
                localProgramDetailOperationErrors.add(new SCRATCHError(1, "Load local program detail operation was cancelled"));
            }
            else if (result.hasErrors())
            {
                localProgramDetailOperationErrors.addAll(result.getErrors());
            }

            // Created in every case, including after a local success, so stored content is
            // followed by a network fetch.
            SCRATCHOperation<ProgramDetail> operation = programDetailOperationFactory.createNew(programDetailObservable.programId, programDetailObservable.parentalControlService);

            // Registered with the child manager alongside its listener, tying it to the same
            // subscription as the local load's callback.
            child.add(operation);
            operation.didFinishEvent().subscribe(child, programDetailObservable, new FetchRemoteProgramDetailOperationCallback(localProgramDetailOperationErrors));

            // The start goes through the helper together with allowNetworkOperation instead of a
            // direct call to operation.start.
            NetworkOperationHelper networkOperationHelper = new NetworkOperationHelper(allowNetworkOperation, null);
            networkOperationHelper.startOperation(operation, child);
        }
    }
}
