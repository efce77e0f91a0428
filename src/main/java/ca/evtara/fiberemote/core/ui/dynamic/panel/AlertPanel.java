/*
 * Alert panel contract that exposes an observable list of buttons, an icon, a message label and a
 * unique id; it is a kind of AttachOnCreatePanel.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface AlertPanel extends AttachOnCreatePanel {

	SCRATCHObservable<List<MetaButton>> buttons();

	MetaImage icon();

	MetaLabel message();

	String uniqueId();
}
