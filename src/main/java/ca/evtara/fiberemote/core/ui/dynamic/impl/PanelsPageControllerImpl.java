/*
 * Page controller for a PanelsPage that returns the page with its narrower type and forwards the
 * page's title observable.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPageController;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class PanelsPageControllerImpl extends PageControllerImpl implements PanelsPageController {

    public PanelsPageControllerImpl(PanelsPage page) {
        super(page);
    }

    @Override
    public PanelsPage getPage() {
        // The cast holds since the constructor accepts only a PanelsPage.
        return (PanelsPage) super.getBasePage();
    }

    @Override
    public SCRATCHObservable<String> getTitleObservable() {
        return getPage().getTitleObservable();
    }
}
