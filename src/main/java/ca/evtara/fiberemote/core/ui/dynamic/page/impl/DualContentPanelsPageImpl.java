/*
 * Shows one of exactly two panel pages, chosen by a two-option radio group. On attach, the radio
 * group's selected index sets the currentPage state. Each change of that state repoints a delegate
 * proxy, first to a pending placeholder pager and then to the chosen sub-page's panel stream. Both
 * sub-pages are attached under the same subscription manager, and refresh is forwarded to both.
 * The proxy is transient and is rebuilt both on construction and after deserialization.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

public class DualContentPanelsPageImpl extends PageImpl implements PanelsPage
{
    private final String title;
    private final String subRoute;
    private final List<PanelsPage> subPages;
    private final RadioGroup availablePagesOptions;
    /**
     * Holds the selected sub-page. It is final and non-transient, so it is serialized along with
     * the page.
     */
    private final SCRATCHObservableStateImpl<PanelsPage> currentPage = new SCRATCHObservableStateImpl<PanelsPage>();
    /**
     * Transient, so it is null after default deserialization until initializeTransients runs.
     */
    private transient SCRATCHObservableDelegateProxy<Pager<Panel>> panelsPagerObservable;

    public DualContentPanelsPageImpl(String title, String subRoute, List<PanelsPage> subPages, RadioGroup availablePagesOptions)
    {
        Validate.notNull(subPages);
        Validate.notNull(availablePagesOptions);
        // Both counts must be exactly 2; the page's index mapping and the "dual" layout depend on
        // it.
        Validate.isTrue(subPages.size() == 2, "subPages.size() == 2");
        Validate.isTrue(availablePagesOptions.itemCount() == 2, "availablePagesOptions.itemCount() == 2");

        this.title = title;
        this.subRoute = subRoute;
        this.subPages = subPages;
        this.availablePagesOptions = availablePagesOptions;
        initializeTransients();
    }

    /**
     * Java serialization hook. It restores the fields first, then recreates the transient proxy
     * that default deserialization leaves null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        initializeTransients();
    }

    private void initializeTransients()
    {
        this.panelsPagerObservable = new SCRATCHObservableDelegateProxy<Pager<Panel>>();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Marks the state pending at each attach, before any index arrives, so subscribers see a
        // pending state until a selection is reported.
        this.currentPage.notifyPending();
        // Copied into final locals so the anonymous consumers below can capture them.
        final SCRATCHObservableStateImpl<PanelsPage> thisCurrentPage = this.currentPage;
        final List<PanelsPage> thisSubPages = subPages;
        availablePagesOptions.selectedIndex().subscribe(subscriptionManager, new SCRATCHConsumer<Integer>()
        {
            @Override
            public void accept(Integer selectedIndex)
            {
                // Out-of-range indices are ignored. For example, -1 leaves the current page
                // unchanged.
                if (selectedIndex >= 0 && selectedIndex < thisSubPages.size())
                {
                    thisCurrentPage.notifySuccess(thisSubPages.get(selectedIndex));
                }
            }
        });

        final SCRATCHObservableDelegateProxy<Pager<Panel>> panelsPagerObservable = this.panelsPagerObservable;
        thisCurrentPage.subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHStateData<PanelsPage>>()
        {
            @Override
            public void accept(SCRATCHStateData<PanelsPage> pagesPageStateData)
            {
                PanelsPage panelsPage = pagesPageStateData.getData();
                // The placeholder is set before the real stream. A pending or null state therefore
                // leaves the proxy on the placeholder, and a switch briefly shows it before the
                // new sub-page's panels arrive.
                panelsPagerObservable.setDelegate(createNewPendingSimplePagerObservable());
                if (panelsPage != null)
                {
                    panelsPagerObservable.setDelegate(panelsPage.onPanelsPagerUpdated());
                }
            }
        });

        // The sub-pages' attachments are added to this page's manager, so they end when this page
        // detaches.
        for (PanelsPage subPage : this.subPages)
        {
            subscriptionManager.add(subPage.attach());
        }

    }

    private SCRATCHObservable<Pager<Panel>> createNewPendingSimplePagerObservable()
    {
        final SimplePager<Panel> simplePager = new SimplePager<Panel>(null, true);
        return SCRATCHObservables.just(simplePager);
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        // The analytics name is derived from the title rather than taken from either sub-page.
        return DynamicContentAnalyticsPageName.from(this.getTitle());
    }

    @Override
    public void refresh()
    {
        // Both sub-pages are refreshed, not just the one currently shown.
        for (Page page : subPages)
        {
            page.refresh();
        }
    }

    @Override
    public MetaToolbar toolbar()
    {
        // Returns the shared empty toolbar, so no sub-page toolbar is shown at this level.
        return MetaToolbar.None.sharedInstance();
    }

    @Override
    public RadioGroup availablePagesOptions()
    {
        return availablePagesOptions;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated()
    {
        // Returns the proxy itself, so subscribers keep one stream while its delegate is swapped
        // underneath.
        return this.panelsPagerObservable;
    }
}
