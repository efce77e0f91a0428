/*
 * Error for the add-to-queue path that wraps a FetchMetaDataError. It reuses that error's message
 * with code 0 and keeps the original, which callers read back through the getter.
 */
package ca.evtara.fiberemote.core.downloadandgo.service;

import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataError;

import com.dralanor.scratch.core.operation.SCRATCHError;

public class AddToQueueError$UserFacingError extends SCRATCHError {
    private final FetchMetaDataError fetchMetaDataError;

    public AddToQueueError$UserFacingError(FetchMetaDataError fetchMetaDataError) {
        super(0, fetchMetaDataError.message());
        this.fetchMetaDataError = fetchMetaDataError;
    }

    public FetchMetaDataError getFetchMetaDataError() {
        return this.fetchMetaDataError;
    }
}
