/*
 * Card subsection contract exposing a single MetaLabel that holds marker text.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface MarkerTextSubSection extends DynamicCardSubSection
{

    MetaLabel getMarkerText();
}
