/*
 * Card subsection contract reporting a playback availability status together with a message
 * string.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;

public interface AvailabilitySubSection extends DynamicCardSubSection
{
    AvailabilityStatus getStatus();

    String getMessage();
}
