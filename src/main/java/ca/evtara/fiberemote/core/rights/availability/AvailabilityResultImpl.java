/*
 * Immutable value object that pairs an availability status with a message and exposes them through
 * the AvailabilityResult getters. equals and hashCode use both fields, so two results with the
 * same status and message are interchangeable.
 */
package ca.evtara.fiberemote.core.rights.availability;

import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;

public class AvailabilityResultImpl implements AvailabilityResult
{
    private final AvailabilityStatus status;
    private final String message;
    
    public AvailabilityResultImpl(AvailabilityStatus status, String message)
    {
        this.status = status;
        this.message = message;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        
        if (!(object instanceof AvailabilityResultImpl))
        {
            return false;
        }

        AvailabilityResultImpl other = (AvailabilityResultImpl)object;

        // Status is compared with ==, which is correct for enum constants. A null message makes
        // this throw NullPointerException, so a non-null message is required.
        return status == other.status && message.equals(other.message);
    }

    @Override
    public int hashCode()
    {
        int result = status.hashCode();
        // Uses the same two fields as equals, so equal results always hash alike.
        result = 31 * result + message.hashCode();
        return result;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    @Override
    public AvailabilityStatus getStatus()
    {
        return status;
    }
}
