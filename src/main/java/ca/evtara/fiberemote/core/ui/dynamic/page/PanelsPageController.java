package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Page controller whose page holds panels and which also publishes title changes.
 */
public interface PanelsPageController extends PageController
{
    PanelsPage getPage();

    /**
     * Will send all page title updates.
     *
     * @return title observable
     */
    SCRATCHObservable<String> getTitleObservable();
}
