package ca.evtara.fiberemote.core.downloadandgo.service;

import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataError;
import com.dralanor.scratch.core.operation.SCRATCHError;

/**
 * The errors that stop an asset from being added to the download queue. A SilentError is handled
 * without telling the user; a UserFacingError carries the metadata error to show.
 */
public final class AddToQueueError {
    private AddToQueueError() {
    }

    /**
     * Error code is always 0, so callers can tell this apart from UserFacingError only by its class.
     */
    public static class SilentError extends SCRATCHError {
        public SilentError(String message) {
            super(0, message);
        }
    }

    public static class UserFacingError extends SCRATCHError {
        private final FetchMetaDataError fetchMetaDataError;

        /**
         * The message is taken from the wrapped FetchMetaDataError, so a null argument fails here with
         * a NullPointerException.
         */
        public UserFacingError(FetchMetaDataError fetchMetaDataError) {
            super(0, fetchMetaDataError.message());
            this.fetchMetaDataError = fetchMetaDataError;
        }

        public FetchMetaDataError getFetchMetaDataError() {
            return this.fetchMetaDataError;
        }
    }
}
