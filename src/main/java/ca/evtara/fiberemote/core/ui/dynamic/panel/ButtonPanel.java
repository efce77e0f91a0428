/*
 * Panel that exposes a single action button.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;

public interface ButtonPanel extends Panel {
	
	MetaButton actionButton();
	
}
