package ca.evtara.fiberemote.card.sections.cell.subsection;

import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.BaseDynamicCardSubSectionImpl;

/**
 * The critics header holds no data of its own.
 */
public class CriticSubSectionHeaderImpl extends BaseDynamicCardSubSectionImpl implements CriticSubSectionHeader {
}
