/*
 * Filters a list of people, with each implementation deciding which ones to keep.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.asd.programdetail.Person;

import java.util.List;

public interface CastAndCrewSanitizer
{
    List<Person> sanitizeCastAndCrew(List<Person> cast);
}
