/*
 * Page controller for a PromotionalPage, exposing it through getPage with its narrower type; the
 * cast holds because the constructor only takes a PromotionalPage.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPageController;

public class PromotionalPageControllerImpl extends PageControllerImpl implements PromotionalPageController {

    public PromotionalPageControllerImpl(PromotionalPage promotionalPage) {
        super(promotionalPage);
    }

    @Override
    public PromotionalPage getPage() {
        return (PromotionalPage) super.getBasePage();
    }

}
