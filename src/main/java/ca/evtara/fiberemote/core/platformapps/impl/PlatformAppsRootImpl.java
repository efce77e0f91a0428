/*
 * Exposes this root's pages through a behavior subject. The subject holds a pending list while the
 * root is detached and a one-element list containing the platform apps panels page while it is
 * attached. Each attach asks PageService to build that page from the provider and application
 * state, and detach restores the pending list.
 */
package ca.evtara.fiberemote.core.platformapps.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsRoot;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PlatformAppsRootImpl extends BaseDynamicContentRoot implements PlatformAppsRoot
{

    /**
     * Created without an initial value; the constructor pushes a pending list so that pages() has
     * a value before the first attach.
     */
    private final SCRATCHBehaviorSubject<PendingList<Page>> pagesObservable = SCRATCHObservables.behaviorSubject();
    private Page platformAppsPanelsPage;

    private final PlatformAppsProvider platformAppsProvider;
    private final SCRATCHApplicationState applicationState;
    private final PageService pageService;

    public PlatformAppsRootImpl(PlatformAppsProvider platformAppsProvider, SCRATCHApplicationState applicationState, PageService pageService, MetaLabel title)
    {
        super(title);
        this.platformAppsProvider = platformAppsProvider;
        this.applicationState = applicationState;
        this.pageService = pageService;

        showPendingPage();
    }

    private void showPendingPage()
    {
        pagesObservable.notifyEventIfChanged(PendingArrayList.<Page> pendingList());
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager masterSubscriptionManager)
    {
        super.doAttach(masterSubscriptionManager);
        // A new page instance is built on every attach and replaces the one held from an earlier
        // attach.
        this.platformAppsPanelsPage = pageService.createPlatformAppsPanelsPage(platformAppsProvider, applicationState);

        // Uses notifyEvent rather than notifyEventIfChanged, so the list with the new page is
        // always emitted.
        this.pagesObservable.notifyEvent(new PendingArrayList<>(TiCollectionsUtils.listOf(platformAppsPanelsPage)));
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();
        showPendingPage();
    }

    @Override
    public SCRATCHObservable<PendingList<Page>> pages()
    {
        return pagesObservable;
    }

}
