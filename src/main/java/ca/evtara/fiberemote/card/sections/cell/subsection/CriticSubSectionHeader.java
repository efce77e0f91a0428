package ca.evtara.fiberemote.card.sections.cell.subsection;

import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;

/**
 * The header row shown before a list of critics.
 */
public interface CriticSubSectionHeader extends DynamicCardSubSection {
}
