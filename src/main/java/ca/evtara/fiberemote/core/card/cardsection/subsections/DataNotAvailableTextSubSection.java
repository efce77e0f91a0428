package ca.evtara.fiberemote.core.card.cardsection.subsections;

/**
 * Subsection showing a message telling that a section has no data.
 */
public interface DataNotAvailableTextSubSection extends DynamicCardSubSection
{
    String getNotAvailableText();
}
