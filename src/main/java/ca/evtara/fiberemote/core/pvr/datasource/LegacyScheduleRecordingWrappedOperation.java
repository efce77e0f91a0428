/*
 * Adapts an operation that yields ScheduleRecordingOperationResult into a SCRATCH shallow
 * operation with another output type. On start it subscribes to the wrapped operation's finish
 * event and only then starts it. A cancelled result dispatches nothing, errors are forwarded as
 * they are, and a success goes through the given function to produce the output.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.pvr.scheduled.ScheduleRecordingOperationResult;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class LegacyScheduleRecordingWrappedOperation<OUTPUT> extends SCRATCHShallowOperation<OUTPUT> {
    private final Operation<ScheduleRecordingOperationResult> operation;
    private final SCRATCHFunction<ScheduleRecordingOperationResult, OUTPUT> scheduleRecordingFunction;

    LegacyScheduleRecordingWrappedOperation(Operation<ScheduleRecordingOperationResult> operation,
                                            SCRATCHFunction<ScheduleRecordingOperationResult, OUTPUT> scheduleRecordingFunction) {
        this.operation = operation;
        this.scheduleRecordingFunction = scheduleRecordingFunction;

        // Adds the wrapped operation to this operation's subscriptionManager, which also holds the
        // finish-event subscription made in start.
        subscriptionManager.add(operation);
    }

    @Override
    public void start() {
        super.start();

        // The weak-parent callback passes this wrapper as the second argument, so inside onEvent
        // the name operation means the wrapper, not the wrapped field.
        operation.didFinishEvent().subscribe(new SCRATCHObservableCallbackWithWeakParent<ScheduleRecordingOperationResult, LegacyScheduleRecordingWrappedOperation>(subscriptionManager, this) {
            @Override
            protected void onEvent(ScheduleRecordingOperationResult scheduleRecordingOperationResult, LegacyScheduleRecordingWrappedOperation operation) {
                // A cancelled result dispatches neither success nor errors, so this wrapper
                // reports no outcome for it.
                if (scheduleRecordingOperationResult.isCancelled()) {
                    return;
                }

                if (scheduleRecordingOperationResult.hasErrors()) {
                    operation.dispatchErrors(scheduleRecordingOperationResult.getErrors());
                } else {
                    operation.dispatchSuccess(scheduleRecordingFunction.apply(scheduleRecordingOperationResult));
                }
            }
        });

        // Starting only after subscribing makes sure a finish raised during start still reaches
        // the callback.
        operation.start();
    }
}
