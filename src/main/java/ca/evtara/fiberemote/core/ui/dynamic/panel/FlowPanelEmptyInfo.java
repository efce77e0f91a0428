/*
 * Serializable description of a flow panel's empty state: a label and a button.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import java.io.Serializable;

public interface FlowPanelEmptyInfo extends Serializable {
    MetaLabel label();

    MetaButtonEx button();
}
