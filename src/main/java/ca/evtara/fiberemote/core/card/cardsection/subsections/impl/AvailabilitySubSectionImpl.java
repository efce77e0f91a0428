/*
 * Subsection wrapping an AvailabilityResult and forwarding status and message to it. Both values
 * are read from the result at every call rather than copied at construction. A null result is
 * accepted by the constructor and fails only when a getter is called.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.AvailabilitySubSection;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;

public class AvailabilitySubSectionImpl extends BaseDynamicCardSubSectionImpl implements AvailabilitySubSection
{
    private final AvailabilityResult availabilityResult;

    public AvailabilitySubSectionImpl(AvailabilityResult availabilityResult)
    {
        this.availabilityResult = availabilityResult;
    }

    @Override
    public AvailabilityStatus getStatus()
    {
        return availabilityResult.getStatus();
    }

    @Override
    public String getMessage()
    {
        return availabilityResult.getMessage();
    }
}
