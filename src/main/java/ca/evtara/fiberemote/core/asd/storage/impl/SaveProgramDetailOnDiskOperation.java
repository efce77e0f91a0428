/*
 * Refreshes the on-disk copy of one program. It fetches the EpgV3Program through the
 * EpgV3Connector, then writes its JSON to the file that LoadProgramDetailFromDiskOperation reads
 * for the same id. internalRun starts the fetch and returns. The result arrives in
 * FetchEpgV3ProgramOperationCallback, which forwards errors, cancellation or success to the parent
 * operation. Cancelling this operation also cancels the pending fetch through the shared
 * subscription manager.
 */
package ca.evtara.fiberemote.core.asd.storage.impl;

import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramMapper;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.ArrayList;
import java.util.List;

class SaveProgramDetailOnDiskOperation extends SCRATCHBaseOperation<SCRATCHNoContent>

{
    private final String programDetailId;
    private final EpgV3Connector epgV3Connector;
    private final FileDescriptorFactory fileDescriptorFactory;
    private final DiskStorage diskStorage;
    private final Logger logger;
    /**
     * Holds both the fetch operation and the callback subscription, so the one cancel call in
     * cancel() reaches both.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;

    SaveProgramDetailOnDiskOperation(SCRATCHOperationQueue queue, SCRATCHDispatchQueue dispatchQueue, String programDetailId, EpgV3Connector epgV3Connector,
                                     FileDescriptorFactory fileDescriptorFactory, DiskStorage diskStorage)
    {
        super(queue, dispatchQueue);
        this.programDetailId = programDetailId;
        this.epgV3Connector = epgV3Connector;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.diskStorage = diskStorage;
        this.logger = LoggerFactory.withName(getClass()).build();
        this.subscriptionManager = new SCRATCHSubscriptionManager();
    }

    @Override
    protected void internalRun()
    {
        logger.i("Fetching program %s", programDetailId);
        SCRATCHOperation<EpgV3Program> fetchOperation = epgV3Connector.getProgram(programDetailId);
        // The fetch is registered, then the callback subscribes, then the fetch starts. This order
        // means a listener is in place before the fetch can finish, and cancel() covers the fetch
        // from the moment it runs.
        subscriptionManager.add(fetchOperation);
        fetchOperation.didFinishEvent().subscribe(new FetchEpgV3ProgramOperationCallback(subscriptionManager, this));
        fetchOperation.start();
    }

    @Override
    public void cancel()
    {
        // The base cancel runs first, then the pending fetch is cancelled, then a cancelled result
        // is dispatched so callers waiting on this operation are told.
        super.cancel();
        subscriptionManager.cancel();
        dispatchCancelledOperationResult();
    }

    private void onFetchEpgV3ProgramOperationSuccess(EpgV3Program epgV3Program)
    {
        // Turns the fetched program back into JSON with the same mapper the load path uses to read
        // it.
        SCRATCHJsonNode epgV3ProgramJsonNode = EpgV3ProgramMapper.fromObject(epgV3Program);
        FileDescriptor mainFileDescriptor = fileDescriptorFactory.programDetailFileDescriptor(programDetailId);
        // The temp name is the prefix joined directly to the id, e.g. id 42 gives
        // program-detail42.
        FileDescriptor tmpFileDescriptor = fileDescriptorFactory.generateNewTempFileDescriptor("program-detail" + programDetailId);

        // safeWriteContent receives both the temp descriptor and the final descriptor. Success is
        // dispatched as soon as it returns.
        diskStorage.safeWriteContent(epgV3ProgramJsonNode, tmpFileDescriptor, mainFileDescriptor);
        dispatchSuccessResult(SCRATCHNoContent.sharedInstance());
    }

    private static class FetchEpgV3ProgramOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<EpgV3Program>, SaveProgramDetailOnDiskOperation>
    {

        FetchEpgV3ProgramOperationCallback(SCRATCHSubscriptionManager subscriptionManager, SaveProgramDetailOnDiskOperation parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<EpgV3Program> result, SaveProgramDetailOnDiskOperation parent)
        {
            // The checks run in order: errors, then cancelled, then success. A result matching
            // none of them dispatches nothing.
            if (result.hasErrors())
            {
                // The fetch errors are copied and a code 0 error naming this step is appended. For
                // example, one fetch error gives this operation two errors.
                List<SCRATCHOperationError> errors = new ArrayList<>(result.getErrors());
                errors.add(new SCRATCHError(0, "Error while fetching EpgV3Program for SaveProgramDetailOnDiskOperation"));
                parent.dispatchOperationResultWithErrors(errors);
            }
            else if (result.isCancelled())
            {
                // A cancelled fetch is reported as a cancellation of this operation.
                parent.dispatchCancelledOperationResult();
            }
            else if (result.isSuccess())
            {
                parent.onFetchEpgV3ProgramOperationSuccess(result.getSuccessValue());
            }
        }
    }
}
