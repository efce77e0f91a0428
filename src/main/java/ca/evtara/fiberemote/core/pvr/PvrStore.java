/*
 * Marks the PVR store as a dynamic content root and lists the three layout styles it can take.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

public interface PvrStore extends DynamicContentRoot {
    enum Style {
        HORIZONTAL_PANELS,
        HORIZONTAL_PANELS_WITH_SHORTCUTS_ROW,
        VERTICAL_PANELS_WITH_GROUPED_SERIES
    }
}
