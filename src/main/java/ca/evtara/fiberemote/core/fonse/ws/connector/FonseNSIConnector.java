package ca.evtara.fiberemote.core.fonse.ws.connector;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Asks the network subscriber-identification service which subscriber this network belongs to.
 */
public interface FonseNSIConnector {
    SCRATCHOperation<NSIId> createGetSubIdOperation();
}
