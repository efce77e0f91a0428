/*
 * Shared base of the card subsection contracts here, joining Panel and Accessible without adding
 * members.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

public interface DynamicCardSubSection extends Panel, Accessible
{
}
