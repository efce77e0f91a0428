package ca.evtara.fiberemote.core.preferences;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * An abstraction layer above simple date stamps stored in {@link ApplicationPreferences}.
 */
public interface ApplicationPreferenceTimestamp
{

    /**
     * Shared error returned by timestamp() when the stored value is missing or empty.
     */
    SCRATCHOperationError TIMESTAMP_NOT_SET_ERROR = new SCRATCHError(0, "Timestamp not set");

    /**
     * Retrieves the timestamp from the preference store
     * @return the timestamp from the preference store. The result is an error if
     * the preference value is missing.
     *
     */
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> timestamp();

    /**
     * Stores the current time, which timestamp() then reports.
     */
    public void setNow();
}
