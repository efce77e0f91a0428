/*
 * Groups a dialog header's title and subtitle labels with its close button.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface MetaDialogHeader {
    MetaLabel title();
    MetaButton closeButton();
    MetaLabel subtitle();
}
