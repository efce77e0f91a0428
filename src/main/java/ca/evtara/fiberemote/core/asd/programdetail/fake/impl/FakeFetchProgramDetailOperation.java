/*
 * Supplies FetchProgramDetailOperationFactory operations of type FakeFetchProgramDetailOperation.
 * Callers set an operation queue and a dispatch queue on a Factory through its chained setters,
 * then call createNew. createNew passes those queues and the requested id into a new operation.
 */
package ca.evtara.fiberemote.core.asd.programdetail.fake.impl;

import ca.evtara.fiberemote.core.asd.entity.ProgramDetailImpl;
import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeProgramInfoGenerator;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import com.dralanor.scratch.core.operation.SCRATCHAbstractOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

public class FakeFetchProgramDetailOperation extends SCRATCHAbstractOperation<ProgramDetail>
{
    private final String programId;

    public FakeFetchProgramDetailOperation(SCRATCHOperationQueue queue, SCRATCHDispatchQueue dispatchQueue, String programId)
    {
        super(queue, dispatchQueue);
        this.programId = programId;
    }

    @Override
    protected void internalRun()
    {
        new ProgramDetailImpl();
        FakeProgramInfoGenerator.Factory.getInstance();
        throw null;
    }

    @Override
    protected SCRATCHOperationResult<ProgramDetail> createEmptyOperationResult()
    {
        // Gives the base class a new, empty response object on every call.
        return new SCRATCHOperationResultResponse<>();
    }

    public static class Factory implements FetchProgramDetailOperationFactory
    {

        /**
         * Both queues stay null until their setters run. createNew reads them at call time, so a
         * setter called later affects only operations created after it.
         */
        private SCRATCHOperationQueue queue;
        private SCRATCHDispatchQueue dispatchQueue;

        @Override
        public SCRATCHOperation<ProgramDetail> createNew(String programDetailId, ParentalControlService parentalControlService)
        {
            // The ParentalControlService argument is not passed on; only the id and the two stored
            // queues reach the operation.
            return new FakeFetchProgramDetailOperation(queue, dispatchQueue, programDetailId);
        }

        /**
         * Returns this so the setters can be chained, e.g. new
         * Factory().setDispatchQueue(d).setSCRATCHOperationQueue(q).
         */
        public Factory setDispatchQueue(SCRATCHDispatchQueue dispatchQueue)
        {
            this.dispatchQueue = dispatchQueue;
            return this;
        }

        public Factory setSCRATCHOperationQueue(SCRATCHOperationQueue queue)
        {
            this.queue = queue;
            return this;
        }
    }
}
