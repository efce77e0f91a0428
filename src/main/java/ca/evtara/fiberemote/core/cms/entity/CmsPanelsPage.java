/*
 * Loads a CMS page and turns it into a stream of panel pagers for display. A behavior subject
 * seeded with one event drives loading: each event, whether from forceRefresh or the refresher's
 * action, starts a fresh fetch of the resolved page path and drops pending results. The fetched
 * page is combined with the VOD provider collection and the session details to build panels.
 * Separately, the page is mapped to an empty or error placeholder. Panels, placeholder and
 * features are then combined into the pager that onPanelsPagerUpdated exposes. Services and
 * streams are transient, and initializeTransients rebuilds them both at construction and after
 * deserialization.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactory;
import ca.evtara.fiberemote.core.cms.v3.CmsPanelUtils;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPage;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPageQualifiers;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.http.UrlUtils;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.ErrorPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.CmsStoreErrorEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.VodStoreMyListEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PageRefresherImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.ui.dynamic.store.DynamicSectionErrorEmptyPageButtonFactory;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings("NullableProblems")
public class CmsPanelsPage extends PageImpl implements PanelsPage
{
    /**
     * Seeded with one event, so the page stream fetches once as soon as it is subscribed, with no
     * refresh call. Every later event restarts the fetch through switchMap.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> forceRefresh = SCRATCHObservables.<SCRATCHNoContent>behaviorSubject(SCRATCHNoContent.sharedInstance());

    /**
     * May contain tokens and may be relative; initializeTransients resolves it against
     * cmsBundleBasePath on each initialization.
     */
    private final String cmsPagePath;
    private final String cmsBundleBasePath;
    private final String id;
    private final String title;
    private final boolean isAdult;

    private final FonseAnalyticsEventPageName analyticsEventPageName;

    private final String subRoute;
    private final PanelsPagerDecorator panelsPagerDecorator;
    /**
     * Session configuration reduced to the three details the panels use. distinctUntilChanged
     * relies on CmsPanelsPageSessionDetailsImpl.equals, so a new configuration with the same
     * account id, features and subscriptions emits nothing and rebuilds no panels.
     */
    private final SCRATCHObservable<SCRATCHStateData<CmsPanelsPageSessionDetails>> sessionDetailObservable;
    private final HeaderButtonFactory headerButtonFactory;
    private final DynamicSectionErrorEmptyPageButtonFactory dynamicSectionErrorEmptyPageButtonFactory;
    private final SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection;

    // transient section

    private transient SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated;
    /**
     * Not serialized; initializeTransients recreates each transient field from the current service
     * factory and the final fields.
     */
    private transient CmsConnector cmsConnector;
    private transient SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels;
    private transient PageRefresherImpl refresher;

    private transient ParentalControlService parentalControlService;

    private transient CmsPagePanelsFactory cmsPagePanelsFactory;
    private transient TokenResolver tokenResolver;

    public CmsPanelsPage(String cmsPagePath, String cmsBundleBasePath, String id, String title, FonseAnalyticsEventPageName analyticsEventPageName, String subRoute, PanelsPagerDecorator panelsPagerDecorator, DynamicSectionErrorEmptyPageButtonFactory dynamicSectionErrorEmptyPageButtonFactory, HeaderButtonFactory headerButtonFactory, SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection, SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable, boolean isAdult) {
        this.cmsPagePath = cmsPagePath;
        this.cmsBundleBasePath = cmsBundleBasePath;
        this.id = id;
        this.title = title;
        this.isAdult = isAdult;
        this.analyticsEventPageName = getAnalyticsPageName(analyticsEventPageName, title, cmsPagePath);
        this.subRoute = subRoute;
        this.panelsPagerDecorator = panelsPagerDecorator;
        this.sessionDetailObservable = sessionConfigurationObservable.compose(Transformers.<SessionConfiguration, CmsPanelsPageSessionDetails>stateDataWithSuccessMapper(new SCRATCHFunction<SessionConfiguration, CmsPanelsPageSessionDetails>()
        {
            @Override
            public CmsPanelsPageSessionDetails apply(SessionConfiguration value)
            {
                // Subscriptions come from the values of the merged account's master account map,
                // copied into a set. The account id is read from the session's own master account.
                return CmsPanelsPageSessionDetailsImpl.builder()
                        .availableExternalSubscriptions(TiCollectionsUtils.copyOfSet(value.getMergedTvAccount().getMasterTvAccount().getExternalAppIdForProviderId().values()))
                        .availableFeatures(value.getAvailableFeatures())
                        .tvAccountId(value.getMasterTvAccount().getTvAccountId())
                        .build();
            }
        })).distinctUntilChanged().share();
        this.headerButtonFactory = headerButtonFactory;
        this.dynamicSectionErrorEmptyPageButtonFactory = dynamicSectionErrorEmptyPageButtonFactory;
        this.vodProviderCollection = vodProviderCollection;
        // Must run last, because initializeTransients reads the button factory, the provider
        // collection, the session details stream and the analytics name set above.
        this.initializeTransients();
    }

    /**
     * Serialization hook: restores the non-transient fields first, then rebuilds the services and
     * streams, which are not stored.
     */
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
    {
        inputStream.defaultReadObject();
        this.initializeTransients();
    }

    private void initializeTransients()
    {
        // Services are taken from the global current factory, so that factory has to be set before
        // a page is constructed or deserialized.
        ApplicationServiceFactory applicationServiceFactory = EnvironmentFactory.currentServiceFactory;

        this.refresher = new PageRefresherImpl();
        // The refresher's action pushes an event into forceRefresh, so refresh() and
        // forceRefresh() both end up restarting the same fetch.
        this.refresher.setRefreshAction(new CmsPanelsPageRefreshAction(this.forceRefresh), this.forceRefresh);

        this.cmsConnector = applicationServiceFactory.provideCmsConnector();
        this.cmsPagePanelsFactory = applicationServiceFactory.provideCmsPagePanelsFactory();
        this.tokenResolver = applicationServiceFactory.provideApplicationPreferencesTokenResolver();
        this.parentalControlService = applicationServiceFactory.provideParentalControlService();

        // Built once per initialization and reused for every failed fetch.
        ErrorPagePlaceholder errorPagePlaceholder = new CmsStoreErrorEmptyPagePlaceholder(this.dynamicSectionErrorEmptyPageButtonFactory.createButtonForCmsPanelsPage(this));
        // Tokens are resolved first, and a relative result is then placed under the bundle's pages
        // folder, the base's tokens resolved too. For example, "home" with base "b" becomes
        // "b/pages/home", while an absolute URL is used as is.
        String tokenizedCmsPagePath = tokenResolver.replaceTokens(this.cmsPagePath);
        // This local shadows the field, and the fetch function below captures this resolved path
        // rather than the raw one.
        final String cmsPagePath = UrlUtils.isRelativeUrl(tokenizedCmsPagePath) ? tokenResolver.replaceTokens(this.cmsBundleBasePath) + "/pages/" + tokenizedCmsPagePath : tokenizedCmsPagePath;

        // switchMap drops the previous fetch when a new refresh event arrives. Pending states are
        // filtered out, so downstream sees only success or error. share lets the panel and
        // placeholder streams use one fetch.
        final SCRATCHObservable<SCRATCHStateData<CmsPage>> cmsPageObservable = this.forceRefresh.switchMap(new SCRATCHFunction<SCRATCHNoContent, SCRATCHObservable<SCRATCHStateData<CmsPage>>>()
        {
            @Override
            public SCRATCHObservable<SCRATCHStateData<CmsPage>> apply(SCRATCHNoContent value)
            {
                return SCRATCHOperationToObservableStateData.from(cmsConnector.getCmsPage(cmsPagePath));
            }
        }).filter(SCRATCHFilters.<CmsPage>isNotPending()).share();

        // Copied into locals and handed explicitly to the static PanelsMapper, which has no access
        // to the page.
        final CmsPagePanelsFactory cmsPagePanelsFactory = this.cmsPagePanelsFactory;
        final String cmsBundleBasePath = this.cmsBundleBasePath;
        final FonseAnalyticsEventPageName analyticsEventPageName = this.analyticsEventPageName;
        final SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderObservable = this.vodProviderCollection.distinctUntilChanged();
        // Each typed value remembers its source's slot in the combined array, so PanelsMapper
        // reads the values back by type instead of by index.
        final SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<CmsPage>> catalogTypedValue = builder.addObservable(cmsPageObservable);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<VodProviderCollection>> vodProviderTypedValue = builder.addObservable(vodProviderObservable);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<CmsPanelsPageSessionDetails>> sessionDetailsTypedValue = builder.addObservable(this.sessionDetailObservable);

        // distinctUntilChanged keeps an equal panel result from rebuilding the pager.
        this.panels = builder.build()
                .map(new PanelsMapper(catalogTypedValue, vodProviderTypedValue, sessionDetailsTypedValue, cmsPagePanelsFactory, cmsBundleBasePath, refresher, analyticsEventPageName))
                .distinctUntilChanged().share();

        // Pending states never reach this map, so a non-success here is an error and gets the
        // error placeholder. A successful page gets an empty-page placeholder chosen by its
        // qualifiers.
        SCRATCHObservable<PagePlaceholder> placeholderObservable = cmsPageObservable.map(new SCRATCHFunction<SCRATCHStateData<CmsPage>, PagePlaceholder>()
        {
            @Override
            public PagePlaceholder apply(SCRATCHStateData<CmsPage> value)
            {
                PagePlaceholder result = errorPagePlaceholder;

                if (value.isSuccess())
                {
                    result = getEmptyPagePlaceholderForPageNode(Validate.<CmsPage>notNull(value.getData()));
                }

                return result;
            }

            private EmptyPagePlaceholder getEmptyPagePlaceholderForPageNode(CmsPage pageNode) {
                // For example, a page qualified as WISH_LIST gets the My List placeholder; any
                // other type, or none, gets the generic one.
                if (pageNode.getQualifiers().emptyPageType() == CmsPageQualifiers.EmptyPageType.WISH_LIST) {
                    return new VodStoreMyListEmptyPagePlaceholder();
                } else {
                    return new GenericEmptyPagePlaceholder();
                }
            }
        });

        final PanelsPagerDecorator panelsPagerDecorator = this.panelsPagerDecorator;

        // Only the feature set is kept for the pager, passed through the same state-data mapping
        // as the session details.
        SCRATCHObservable<SCRATCHStateData<Set<Feature>>> sessionDetailsFeatures = this.sessionDetailObservable.compose(Transformers.<CmsPanelsPageSessionDetails, Set<Feature>>stateDataWithSuccessMapper(new SCRATCHFunction<CmsPanelsPageSessionDetails, Set<Feature>>()
        {
            @Override
            public Set<Feature> apply(CmsPanelsPageSessionDetails value)
            {
                return value.availableFeatures();
            }
        }));

        // For example, if the fetch fails, PanelsMapper emits errors with an empty list. The
        // placeholder is then the error placeholder, so the pager shows no panels and the error
        // placeholder.
        this.onPanelsPagerUpdated = new SCRATCHObservableCombineTriple<>(this.panels, placeholderObservable, sessionDetailsFeatures)
                .map(new SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<List<Panel>>, PagePlaceholder, SCRATCHStateData<Set<Feature>>>, Pager<Panel>>()
                {
                    @Override
                    public Pager<Panel> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<List<Panel>>, PagePlaceholder, SCRATCHStateData<Set<Feature>>> value)
                    {
                        SCRATCHStateData<List<Panel>> panelsStateData = value.first();
                        PagePlaceholder pagePlaceholder = value.second();
                        SCRATCHStateData<Set<Feature>> availableFeaturesStateData = value.third();

                        // Panels are pending whenever any of the mapper's three inputs is pending.
                        // Until both panels and features settle, the shared NoPager is emitted.
                        if (panelsStateData.isPending() || availableFeaturesStateData.isPending()) {
                            return Pager.NoPager.sharedInstance();
                        } else {
                            // A null list becomes empty, so the pager always receives a list.
                            List<Panel> panels = SCRATCHCollectionUtils.nullSafe(panelsStateData.getData());
                            return new PanelsPagerImpl(panels, pagePlaceholder, panelsPagerDecorator, Validate.notNull(availableFeaturesStateData.getData()));
                        }
                    }
                }).share();

    }

    /**
     * An explicit name wins. Otherwise the name is derived from the title, falling back to the
     * path through defaultString; for example, a null title with path "home" derives the name from
     * "home".
     */
    private static FonseAnalyticsEventPageName getAnalyticsPageName(FonseAnalyticsEventPageName analyticsEventPageName, String title, String cmsPagePath)
    {
        FonseAnalyticsEventPageName result;
        if (analyticsEventPageName != null)
        {
            result = analyticsEventPageName;
        }
        else
        {
            result = DynamicContentAnalyticsPageName.from(SCRATCHStringUtils.defaultString(title, cmsPagePath));
        }
        return result;
    }

    @Override
    public String getPageId()
    {
        return this.id;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Emits into the same subject the fetch stream switchMaps on, restarting the CMS request.
     */
    public void forceRefresh()
    {
        forceRefresh.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHObservable<String> getTitleObservable()
    {
        // On adult pages, the title follows the parental lock: it becomes empty while the adult
        // session is locked and returns once unlocked.
        if(this.isAdult)
        {
            return this.parentalControlService.isAdultSessionLockedObservable().map(new TitleMapper(getTitle()));
        }
        else
        {
            return SCRATCHObservables.just(getTitle());
        }
    }

    @Override
    public void refresh()
    {
        // Goes through the refresher, whose action is CmsPanelsPageRefreshAction on this page's
        // subject.
        this.refresher.refresh();
    }

    //region UI

    @Override
    public MetaToolbar toolbar()
    {
        return MetaToolbar.None.sharedInstance();
    }

    @Override
    public RadioGroup availablePagesOptions()
    {
        return null;
    }

    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated()
    {
        return this.onPanelsPagerUpdated;
    }

    //endregion

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return this.analyticsEventPageName;
    }

    /**
     * The same shared stream that feeds the pager, so subscribing here does not start a second
     * fetch.
     */
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        return panels;
    }

    /**
     * Merges the latest page, provider collection and session details into one panel-list state.
     */
    private static class PanelsMapper implements com.dralanor.scratch.core.event.SCRATCHFunction<Object[], SCRATCHStateData<List<Panel>>>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<CmsPage>> cmsPageTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<VodProviderCollection>> vodProviderCollectionTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<CmsPanelsPageSessionDetails>> sessionDetailsTypedValue;
        private final CmsPagePanelsFactory cmsPagePanelsFactory;
        private final String cmsBundleBasePath;
        private final PageRefresherImpl refresher;
        private final FonseAnalyticsEventPageName analyticsEventPageName;

        private PanelsMapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<CmsPage>> cmsPageTypedValue, SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<VodProviderCollection>> vodProviderCollectionTypedValue, SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<CmsPanelsPageSessionDetails>> sessionDetailsTypedValue, CmsPagePanelsFactory cmsPagePanelsFactory, String cmsBundleBasePath, PageRefresherImpl refresher, FonseAnalyticsEventPageName analyticsEventPageName)
        {
            this.cmsPageTypedValue = cmsPageTypedValue;
            this.vodProviderCollectionTypedValue = vodProviderCollectionTypedValue;
            this.sessionDetailsTypedValue = sessionDetailsTypedValue;
            this.cmsPagePanelsFactory = cmsPagePanelsFactory;
            this.cmsBundleBasePath = cmsBundleBasePath;
            this.refresher = refresher;
            this.analyticsEventPageName = analyticsEventPageName;
        }

        @Override
        public SCRATCHStateData<List<Panel>> apply(Object[] values)
        {
            SCRATCHStateData<CmsPage> cmsPageStateData = this.cmsPageTypedValue.getFromArray(values);
            SCRATCHStateData<VodProviderCollection> providersStateData = this.vodProviderCollectionTypedValue.getFromArray(values);
            SCRATCHStateData<CmsPanelsPageSessionDetails> sessionDetailsStateData = this.sessionDetailsTypedValue.getFromArray(values);

            // Pending takes precedence over errors. Errors from all three inputs are merged and
            // paired with an empty list, and a success occurs only when none is pending or failed.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(cmsPageStateData, providersStateData, sessionDetailsStateData))
            {
                return SCRATCHStateData.createPending();
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(cmsPageStateData, providersStateData, sessionDetailsStateData))
            {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(cmsPageStateData, providersStateData, sessionDetailsStateData), Collections.emptyList());
            }
            else
            {

                CmsPage cmsPage = Validate.notNull(cmsPageStateData.getData());
                VodProviderCollection providerCollection = Validate.notNull(providersStateData.getData());
                // A non-empty provider id on the page marks every panel as provider-specific. The
                // flag is set to true whatever the id's value.
                List<CmsPanel> panels = addProviderSpecificQualifier(cmsPage.getPanels(), cmsPage.getQualifiers()
                        .providerId());
                CmsPanelsPageSessionDetails sessionDetails = sessionDetailsStateData.getData();
                return SCRATCHStateData.createSuccess(cmsPagePanelsFactory.createPanelsFrom(panels, cmsBundleBasePath, refresher, analyticsEventPageName, providerCollection, sessionDetails.tvAccountId(), sessionDetails.availableFeatures(), sessionDetails.availableExternalSubscriptions()));
            }
        }

        private List<CmsPanel> addProviderSpecificQualifier(List<CmsPanel> panels, String providerId) {
            // A null or empty id returns the same list instance, with no copy.
            if (StringUtils.isNullOrEmpty(providerId)) {
                return panels;
            } else {
                // Copies are made so the fetched page's own panels stay unchanged.
                List<CmsPanel> copiedPanels = new ArrayList<>(panels.size());
                for (CmsPanel panel : panels) {
                    copiedPanels.add(CmsPanelUtils.copyWithProviderSpecificQualifierSetTo(panel, true));
                }
                return copiedPanels;
            }
        }
    }

    /**
     * Hides the title for a locked adult session.
     */
    private static class TitleMapper implements SCRATCHFunction<Boolean, String>
    {
        private final String title;

        public TitleMapper(String title)
        {
            this.title = title;
        }

        @Override
        public String apply(Boolean isLocked)
        {
            // For example, while locked, a title of "Movies" becomes "".
            return isLocked ? "" : this.title;
        }
    }
}
