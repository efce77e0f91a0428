/*
 * Generic subsection contract returning a list of critics of the element type T.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import java.util.List;

public interface DynamicCardCriticsSubSection<T> extends DynamicCardSubSection
{
    List<T> getCritics();

}
