/*
 * A page made of panels: it exposes a radio group of available page options and an observable that
 * emits pagers of panels when they are updated.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.ui.dynamic.ToolbarProvider;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface PanelsPage extends Page, ToolbarProvider {
    RadioGroup availablePagesOptions();
    SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated();
}
