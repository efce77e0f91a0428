/*
 * Contract for list rows that expose a typed panel and say whether that panel's content can be
 * compared.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

public interface PanelRow<T extends Panel>
{
    T getPanel();

    boolean isPanelContentComparable();
}
