/*
 * Creates operations that fetch a single program by id from the V3 EPG connector and convert it
 * into a ProgramDetail. The parental control service given to createNew travels with the operation
 * and is used only when the fetched program is converted. Start and cancel are passed to the
 * connector's operation, and its finish event is mapped to a ProgramDetail result. For Java
 * serialization the factory writes the object held in its standIn field instead of itself.
 */
package ca.evtara.fiberemote.core.epg.datasource.details;

import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

public class CompanionV3FetchProgramDetailOperationFactory implements FetchProgramDetailOperationFactory {

    private final SerializableStandIn<FetchProgramDetailOperationFactory> standIn;
    private final EpgV3Connector epgV3Connector;


    public CompanionV3FetchProgramDetailOperationFactory(SerializableStandIn<FetchProgramDetailOperationFactory> standIn,
                                                         EpgV3Connector epgV3Connector) {

        this.standIn = standIn;
        this.epgV3Connector = epgV3Connector;
    }

    @Override
    public SCRATCHOperation<ProgramDetail> createNew(String programId, ParentalControlService parentalControlService) {

        // Nothing is requested here; the connector's operation runs only when the returned wrapper
        // is started.
        SCRATCHOperation<EpgV3Program> fetchEpgProgram = epgV3Connector.getProgram(programId);

        return new ConvertToProgramDetailOperation(fetchEpgProgram, parentalControlService);
    }

    /**
     * Java serialization calls writeReplace and writes the returned object in place of this
     * factory, so the connector field is not part of the serialized form.
     */
    protected Object writeReplace() {
        return this.standIn;
    }

    /**
     * Defers the conversion until the program fetch finishes, keeping the parental control service
     * for that moment.
     */
    private static class ConvertToProgramDetailOperation implements SCRATCHOperation<ProgramDetail> {
        private final SCRATCHOperation<EpgV3Program> wrappedOperation;
        private final ParentalControlService parentalControlService;

        public ConvertToProgramDetailOperation(SCRATCHOperation<EpgV3Program> epgDetailsOperation,
                                                final ParentalControlService parentalControlService) {
            this.wrappedOperation = epgDetailsOperation;
            this.parentalControlService = parentalControlService;
        }

        @Override
        public void start() {
            this.wrappedOperation.start();
        }

        @Override
        public void cancel() {
            this.wrappedOperation.cancel();
        }

        @Override
        public SCRATCHObservable<SCRATCHOperationResult<ProgramDetail>> didFinishEvent() {
            return this.wrappedOperation.didFinishEvent().map(new SCRATCHFunction<SCRATCHOperationResult<EpgV3Program>, SCRATCHOperationResult<ProgramDetail>>() {
                @Override
                public SCRATCHOperationResult<ProgramDetail> apply(SCRATCHOperationResult<EpgV3Program> input) {
                    SCRATCHOperationResultResponse<ProgramDetail> operationResult;

                    // Only an executed result is converted; the success value goes straight to
                    // ProgramDetailUtils together with the parental control service.
                    if (input.isExecuted()) {
                        ProgramDetail programDetail = ProgramDetailUtils.getProgramDetailFromV3Program(input.getSuccessValue(), parentalControlService);
                        operationResult = new SCRATCHOperationResultResponse<ProgramDetail>(programDetail);
                    }
                    else {
                        // Errors are checked before cancellation, so a result that has errors is
                        // reported as an error even if it was also cancelled; this order differs
                        // from the channel conversion.
                        if (input.hasErrors()) {
                            operationResult = new SCRATCHOperationResultResponse<ProgramDetail>(input.getErrors());
                        }
                        else if (input.isCancelled()) {
                            operationResult = SCRATCHOperationResultResponse.createCancelled();
                        }
                        else {
                            // A result that is neither executed, failed nor cancelled is passed on
                            // as an empty response.
                            operationResult = SCRATCHOperationResultResponse.createEmpty();
                        }
                    }

                    return operationResult;
                }
            });
        }

        @Override
        public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<ProgramDetail>, ? extends R> convertFunction) {
            throw new RuntimeException("Not available");
        }
    }
}
