/*
 * Controller for one Page: the title and analytics page name come straight from the page, and the
 * controller's attach and detach drive the page's attachment and visibility.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageController;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PageControllerImpl extends DynamicContentControllerImpl implements PageController {

    private final Page page;

    protected PageControllerImpl(Page page) {
        this.page = Validate.notNull(page);
    }

    @Override
    public String getTitle() {
        return page.getTitle();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName() {
        return page.analyticsEventPageName();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // The page is attached before it is marked visible, and its attach handle is held by this
        // controller's subscription manager.
        subscriptionManager.add(page.attach());
        page.setVisibility(true);
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        // Visibility drops to false after the base detach runs.
        page.setVisibility(false);
    }

    public Page getBasePage() {
        return page;
    }
}
