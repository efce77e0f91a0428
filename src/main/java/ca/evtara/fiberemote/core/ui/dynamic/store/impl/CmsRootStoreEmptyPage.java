/*
 * Fixed panels page built around a single placeholder with an error image, the given title,
 * description and button. Its pager is built once in the constructor and exposed as a single-value
 * observable, so it never updates. Only refresh reaches back to the root store, asking it to force
 * a refresh. The page has no id, page options or automation id, an empty toolbar, and visibility
 * that stays true.
 */
package ca.evtara.fiberemote.core.ui.dynamic.store.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.EmptyPagePlaceholderImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class CmsRootStoreEmptyPage extends SCRATCHAttachableMultipleTimes implements PanelsPage
{
    private final CmsRootStoreImpl cmsRootStore;
    private final String title;
    private final String description;
    private final FonseAnalyticsEventPageName fonseAnalyticsEventPageName;
    private final MetaButton button;
    private final SCRATCHObservable<Pager<Panel>> panelsPager;

    public CmsRootStoreEmptyPage(CmsRootStoreImpl cmsRootStore, String title, String description, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, MetaButton button)
    {
        this.cmsRootStore = cmsRootStore;
        this.title = title;
        this.description = description;
        this.fonseAnalyticsEventPageName = fonseAnalyticsEventPageName;
        this.button = button;
        // Must run after title, description and button are assigned, since buildPager reads them
        // through buildEmptyPagePlaceholder; moving this line earlier would build the placeholder
        // from nulls.
        this.panelsPager = SCRATCHObservables.just(buildPager());
    }

    private Pager<Panel> buildPager()
    {
        // The placeholder is the only content configured on this pager.
        SimplePager<Panel> pager = new SimplePager<>(null, false);
        pager.setEmptyPagePlaceholder(buildEmptyPagePlaceholder());
        return pager;
    }

    private EmptyPagePlaceholder buildEmptyPagePlaceholder()
    {
        // The cast relies on this builder producing an EmptyPagePlaceholder from build.
        return (EmptyPagePlaceholder) new EmptyPagePlaceholderImpl.Builder()
                .description(description)
                .title(title)
                .image(PagePlaceholder.Image.ERROR)
                .button(button)
                .build();
    }

    @Override
    public String getPageId()
    {
        // The page has no id; callers that key pages by id get null.
        return null;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public SCRATCHObservable<String> getTitleObservable()
    {
        // A null title becomes an empty string, and the value never changes because the title
        // field is final.
        return SCRATCHObservables.just(StringUtils.defaultString(getTitle()));
    }

    @Override
    public void refresh()
    {
        // The only way to recover from this page: it asks the owning store to reload instead of
        // refreshing any content of its own.
        cmsRootStore.forceRefresh();
    }

    @Override
    public MetaToolbar toolbar()
    {
        return MetaToolbar.None.sharedInstance();
    }

    @Override
    public RadioGroup availablePagesOptions()
    {
        // No alternate page options exist, so callers get null rather than an empty group.
        return null;
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return fonseAnalyticsEventPageName;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // Shares the common no-id observable, so this page is never given an automation id of its
        // own.
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated()
    {
        return panelsPager;
    }

    @Override
    public void setVisibility(boolean visible)
    {
        // Nothing to do
    }

    @Override
    public SCRATCHObservable<Boolean> visibility()
    {
        // setVisibility does nothing, so this stays at the page default (visible).
        return SCRATCHObservables.justTrue();
    }
}
