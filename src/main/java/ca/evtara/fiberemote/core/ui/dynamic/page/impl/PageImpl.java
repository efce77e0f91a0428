/*
 * Provides the default Page behaviour that concrete pages extend: no analytics page name, no
 * automation id, null title and page id, and a refresh that does nothing. Visibility is held in a
 * behaviour subject that starts as visible and is updated through setVisibility. Each attach also
 * registers the page with the current environment's integration-test page registry, using that
 * attach's subscription manager.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PageImpl extends SCRATCHAttachableMultipleTimes implements Page
{
    /**
     * Starts as TRUE, so a page counts as visible until setVisibility(false) is called.
     */
    private final SCRATCHBehaviorSubject<Boolean> visibility = SCRATCHObservables.behaviorSubject(Boolean.TRUE);

    /**
     * @return the analytics event page name.  MUST be overridden if you want to hook up analytics on a page
     */
    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventPageName.None.sharedInstance();
    }

    @Override
    public SCRATCHObservable<String> getTitleObservable()
    {
        // Built from getTitle() through StringUtils.defaultString, so subclasses only need to
        // override getTitle().
        return SCRATCHObservables.just(StringUtils.defaultString(getTitle()));
    }

    @Override
    public void setVisibility(boolean visibility)
    {
        // Uses notifyEventIfChanged rather than a plain notify, so callers may call it freely with
        // the current value.
        this.visibility.notifyEventIfChanged(visibility);
    }

    @Override
    public SCRATCHObservable<Boolean> visibility()
    {
        return visibility;
    }

    @Override
    public void refresh()
    {
        // for subclasses
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base attach runs first. The registration then receives this attach's subscription
        // manager, so it is tied to this particular attachment.
        super.doAttach(subscriptionManager);
        EnvironmentFactory.currentEnvironment.provideIntegrationTestComponentRegistrations().page.register(this, subscriptionManager);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public String getPageId()
    {
        // Null by default. Subclasses that need an id must override this.
        return null;
    }

    @Override
    public String getTitle()
    {
        return null;
    }
}
