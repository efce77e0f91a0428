/*
 * Home root backed by the CMS. It plugs home-specific settings into CmsRootStoreImpl: the
 * preference key for the bundle base path, the HOME bundle qualifier, the error empty page and the
 * creation of the home panels page. It adds a content filter button. That button's panel list is
 * derived live from the first CmsPanelsPage in pages(), leaving out horizontal flow panels that
 * report themselves not filterable. On attach it also registers itself through the integration
 * test registration.
 */
package ca.evtara.fiberemote.core.home.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.cms.entity.CmsPanelsPage;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsBundleContentQualifiers;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.home.HomeRoot;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistration;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.store.DynamicSectionErrorEmptyPageButtonFactory;
import ca.evtara.fiberemote.core.ui.dynamic.store.impl.CmsRootStoreEmptyPage;
import ca.evtara.fiberemote.core.ui.dynamic.store.impl.CmsRootStoreImpl;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeRootImpl extends CmsRootStoreImpl implements HomeRoot
{
    /**
     * Kept only so doAttach can register this root each time it is attached.
     */
    private final IntegrationTestComponentRegistration<HomeRoot> homeRootIntegrationTestComponentRegistration;

    public HomeRootImpl(CmsConnector cmsConnector,
                        PageService pageService,
                        ApplicationPreferences applicationPreferences,
                        LocaleService localeService,
                        TokenResolver tokenResolver,
                        HeaderButtonFactory headerButtonFactory,
                        DynamicSectionErrorEmptyPageButtonFactory errorEmptyPageButtonFactory,
                        VisibilityExpressionEvaluator visibilityExpressionEvaluator,
                        SCRATCHObservable<SCRATCHNoContent> cmsForceUpdate,
                        SCRATCHObservable<Boolean> userDataChanged,
                        PanelsPagerDecorator panelsPagerDecorator,
                        IntegrationTestComponentRegistration<HomeRoot> homeRootIntegrationTestComponentRegistration,
                        MetaLabel searchHint)
    {
        super(cmsConnector, pageService, applicationPreferences, localeService, tokenResolver, headerButtonFactory,
                errorEmptyPageButtonFactory, visibilityExpressionEvaluator, cmsForceUpdate, userDataChanged, panelsPagerDecorator, searchHint);
        this.homeRootIntegrationTestComponentRegistration = homeRootIntegrationTestComponentRegistration;
    }

    @Override
    public void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Registration runs after the base attach and is given the same subscription manager as
        // the base attach.
        homeRootIntegrationTestComponentRegistration.register(this, subscriptionManager);

    }

    @Override
    protected StringApplicationPreferenceKey getCmsBundleBasePathPreferenceKey()
    {
        // Preference key whose value the base store reads as the base path of the home content
        // bundle.
        return FonseApplicationPreferenceKeys.WS_BASEURL_CMS_CONTENTBUNDLE_HOME_V3;
    }

    @Override
    protected Page getRootSectionsNotAvailablePage()
    {
        // Page shown when the root sections cannot be provided. It carries the home error texts,
        // the HOME analytics name, and a button the factory builds to act on this store.
        return new CmsRootStoreEmptyPage(this,
                CoreLocalizedStrings.HOME_EMPTY_PAGE_MAINTEXT_ERROR.get(),
                CoreLocalizedStrings.HOME_EMPTY_PAGE_SUBTEXT_ERROR.get(),
                FonseAnalyticsEventStaticPageName.HOME,
                this.dynamicSectionErrorEmptyPageButtonFactory.createButtonForCmsRootStore(this));
    }
    
    @Override
    protected CmsBundleContentQualifiers.Root getCmsBundleRootQualifier()
    {
        return CmsBundleContentQualifiers.Root.HOME;
    }

    @Override
    public MetaButtonEx filterButton()
    {
        // The button receives an observable rather than a list snapshot, so its panel choices
        // follow the pages as they load or change.
        return this.headerButtonFactory.contentFilterButtonForHome(getPanelsForFiltering());
    }

    private SCRATCHObservable<SCRATCHStateData<List<Panel>>> getPanelsForFiltering()
    {
        // Each successful CmsPanelsPage switches the output to that page's panels observable,
        // filtered by AsPanelFilterableFilter. An empty list is passed to the mapper alongside the
        // success handler.
        return getFirstCmsPanelsPage().switchMap(new SCRATCHSwitchMapStateDataMapper<CmsPanelsPage, List<Panel>>(Collections.emptyList()) {
            @Override
            protected SCRATCHObservable<SCRATCHStateData<List<Panel>>> processSuccess(CmsPanelsPage data)
            {
                return Validate.notNull(data).panels().map(SCRATCHMappers.mapSuccessWith(new AsPanelFilterableFilter()));
            }
        });
    }

    private SCRATCHObservable<SCRATCHStateData<CmsPanelsPage>> getFirstCmsPanelsPage(){
        // Turns the current page list into a single state. A list still pending gives pending. A
        // ready list gives success with the first CmsPanelsPage in list order, so for [empty page,
        // A, B] the result is A. A ready list with no such page gives an error with code 0 and
        // null data.
        return pages().map(new SCRATCHFunction<PendingList<Page>, SCRATCHStateData<CmsPanelsPage>>()
        {
            @Override
            public SCRATCHStateData<CmsPanelsPage> apply(PendingList<Page> pagePendingList)
            {
                if(pagePendingList.isPending()) {
                    return SCRATCHStateData.createPending();
                }

                for (Page page : pagePendingList.getList()) {
                    if (page instanceof CmsPanelsPage) {
                        return SCRATCHStateData.createSuccess((CmsPanelsPage) page);
                    }
                }

                return SCRATCHStateData.createWithError(new SCRATCHError(0, "No CmsPanelsPage found"), null);
            }
        });
    }

    @Override
    protected Page tryCreateFromPanelsPage(String basePath, String key)
    {
        // Home pages are always created through the dedicated home factory method, with the flag
        // fixed to false.
        return pageService.createHomeCmsPanelsPage(basePath, key, false);
    }

    /**
     * Keeps the order of the input. For [vertical V, horizontal H1 filterable, horizontal H2 not
     * filterable], the result is [V, H1]. The output is sized to the input because the result can
     * never be larger.
     */
    private static class AsPanelFilterableFilter implements SCRATCHFunction<List<Panel>, List<Panel>>
    {
        @Override
        public List<Panel> apply(List<Panel> panels)
        {
            List<Panel> filteredPanels = new ArrayList<>(panels.size());
            for(Panel panel : panels) {
                // only horizontal flow panels marked as not filterable are left out
                if(!(panel instanceof HorizontalFlowPanel) || ((HorizontalFlowPanel) panel).getIsFilterable()) {
                    filteredPanels.add(panel);
                }
            }
            return filteredPanels;
        }
    }
}
