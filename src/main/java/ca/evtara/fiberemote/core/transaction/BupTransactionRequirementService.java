package ca.evtara.fiberemote.core.transaction;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Exposed as an observable so callers can react when the requirement changes.
 */
public interface BupTransactionRequirementService {

    /**
     * Retrieve if the current session require a BUP number to be fetched before performing a transaction
     * @return true if a BUP number is required before performing a transaction, false otherwise
     */
    SCRATCHObservable<Boolean> isBupRequiredForTransaction();
}
