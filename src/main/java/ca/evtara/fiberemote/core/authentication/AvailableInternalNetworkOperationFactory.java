/*
 * Declares a factory for an operation that reports whether the internal network can be reached.
 */
package ca.evtara.fiberemote.core.authentication;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface AvailableInternalNetworkOperationFactory {

    SCRATCHOperation<Boolean> createIsInternalNetworkAvailableOperation();
}
