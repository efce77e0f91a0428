/*
 * Card subsection contract exposing a single caption string.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

public interface SourceDefinitionCaptionSubSection extends DynamicCardSubSection
{
    String getCaption();
}
