/*
 * Generic subsection contract whose getData returns one score value of type T.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

public interface DynamicCardScoreSubSection<T> extends DynamicCardSubSection
{
    T getData();
}
