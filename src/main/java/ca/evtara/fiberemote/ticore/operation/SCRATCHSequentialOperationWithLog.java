/*
 * Logs each start of the library's sequential operation at debug level, then hands off unchanged
 * to the parent start. The logger is built once per instance, under a name that adds a
 * caller-supplied suffix to a fixed prefix.
 */
package ca.evtara.fiberemote.ticore.operation;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

public class SCRATCHSequentialOperationWithLog<T> extends SCRATCHSequentialOperation<T> {

    private final Logger logger;

    public SCRATCHSequentialOperationWithLog(String loggerName, Class<T> operationStateDataClass, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        super(operationStateDataClass, operationQueue, dispatchQueue);
        // The name is the fixed prefix plus the suffix, so a loggerName of "Foo" logs under
        // "SCRATCHSequentialOperation.Foo".
        this.logger = LoggerFactory.withName("SCRATCHSequentialOperation." + loggerName).build();
    }

    public SCRATCHSequentialOperationWithLog(String loggerName, Class<T> operationStateDataClass) {
        // Passes null for both queues, leaving their handling to the parent constructor.
        this(loggerName, operationStateDataClass, null, null);
    }

    @Override
    public void start() {
        logger.d("start");
        // The log call comes first, so the "start" line appears before any work the parent begins.
        super.start();
    }
}
