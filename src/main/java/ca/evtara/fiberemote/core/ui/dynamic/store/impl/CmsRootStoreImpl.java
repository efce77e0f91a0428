/*
 * Builds a shared stream of root pages for a dynamic content root from a CMS bundle. A subclass
 * chooses the preference that holds the bundle base path, and tokens in that path are resolved.
 * The bundle is fetched again whenever the path changes or forceRefresh emits. The bundle, the
 * path and the current language then select either a links entry, which is fetched and turned into
 * pages, or a single pages entry, which becomes one page. Refreshes come from explicit calls, from
 * CMS invalidation events received after attach, and from re-attaching after the configured delay.
 * The transient pipeline is rebuilt after deserialization.
 */
package ca.evtara.fiberemote.core.ui.dynamic.store.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.cms.v3.CmsBundleContentFinder;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.cms.v3.model.CmsBundle;
import ca.evtara.fiberemote.core.cms.v3.model.CmsBundleContent;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsBundleContentQualifiers;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.http.UrlUtils;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.store.DynamicSectionErrorEmptyPageButtonFactory;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.network.NetworkOperationHelper;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses must supply the preference key, the root qualifier and the not-available page, and
 * may override the decorator and panels-page hooks.
 */
public abstract class CmsRootStoreImpl extends BaseDynamicContentRoot
{
    /**
     * Emitted with an empty list in two cases: the bundle has neither a links entry nor a pages
     * entry matching the root qualifier and language, or the pages entry yields no page.
     */
    private static final SCRATCHError NO_MATCHING_CMS_LINK_OR_PAGE_ERROR = new SCRATCHError(0,
            "Could not find matching CmsLink nor CmsPage to create CmsRootStore root pages");

    /**
     * Transient, so it is not serialized; readObject rebuilds it, and pages() rejects a null
     * value.
     */
    private transient SCRATCHObservable<PendingList<Page>> pagesObservable;
    protected final PageService pageService;
    protected final HeaderButtonFactory headerButtonFactory;
    protected final DynamicSectionErrorEmptyPageButtonFactory dynamicSectionErrorEmptyPageButtonFactory;


    private final CmsConnector cmsConnector;
    private final ApplicationPreferences applicationPreferences;
    private final LocaleService localeService;
    private final TokenResolver tokenResolver;
    private final VisibilityExpressionEvaluator visibilityExpressionEvaluator;
    private final SCRATCHObservable<SCRATCHNoContent> cmsDynamicContentInvalidated;
    private final SCRATCHObservable<Boolean> allowNetworkOperation;
    private final PanelsPagerDecorator panelsPagerDecorator;

    /**
     * Starts with a value, so the base-path pairing can emit before any refresh is requested; each
     * later event fetches the bundle again.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> forceRefresh = SCRATCHObservables.behaviorSubject(SCRATCHNoContent.sharedInstance());
    /**
     * Time of the previous attach; it is null until the first attach, so the first attach never
     * triggers a refresh.
     */
    private final AtomicReference<SCRATCHMoment> lastActive = new AtomicReference<SCRATCHMoment>();
    /**
     * Read once at construction, so later changes to the preference do not affect this store.
     */
    private final int refreshDelayInSeconds;

    /**
     * Static consumer that receives the store as its second argument instead of capturing it, and
     * requests one refresh per invalidation event.
     */
    private static class CmsDynamicContentInvalidatedConsumer implements SCRATCHConsumer2<SCRATCHNoContent, CmsRootStoreImpl>
    {
        @Override
        public void accept(SCRATCHNoContent input, CmsRootStoreImpl cmsRootStoreImpl)
        {
            cmsRootStoreImpl.forceRefresh();
        }
    }

    public CmsRootStoreImpl(CmsConnector cmsConnector, PageService pageService, ApplicationPreferences applicationPreferences,
            LocaleService localeService, TokenResolver tokenResolver, HeaderButtonFactory headerButtonFactory,
            DynamicSectionErrorEmptyPageButtonFactory dynamicSectionErrorEmptyPageButtonFactory, VisibilityExpressionEvaluator visibilityExpressionEvaluator, SCRATCHObservable<SCRATCHNoContent> cmsDynamicContentInvalidated,
            SCRATCHObservable<Boolean> allowNetworkOperation,
            PanelsPagerDecorator panelsPagerDecorator, MetaLabel metaLabel)
    {
        super(metaLabel);

        this.cmsConnector = cmsConnector;
        this.pageService = pageService;
        this.applicationPreferences = applicationPreferences;
        this.localeService = localeService;
        this.tokenResolver = tokenResolver;
        this.headerButtonFactory = headerButtonFactory;
        this.dynamicSectionErrorEmptyPageButtonFactory = dynamicSectionErrorEmptyPageButtonFactory;
        this.visibilityExpressionEvaluator = visibilityExpressionEvaluator;
        this.cmsDynamicContentInvalidated = cmsDynamicContentInvalidated;
        this.allowNetworkOperation = allowNetworkOperation;
        this.panelsPagerDecorator = panelsPagerDecorator;
        this.refreshDelayInSeconds = applicationPreferences.getInt(FonseApplicationPreferenceKeys.CMS_ROOT_REFRESH_DELAY_IN_SECONDS);
        // Must run after every field above is assigned, because the pipeline reads them; it also
        // calls the subclass hooks while this constructor is still running.
        this.initializeTransientsCmsRootStore();
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException
    {
        objectInputStream.defaultReadObject();
        // Default deserialization leaves pagesObservable null; without this rebuild, pages() would
        // fail its null check.
        initializeTransientsCmsRootStore();
    }

    @Override
    public void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Checked before subscribing to invalidations, so an attach that follows a long gap
        // refreshes the store once.
        refreshIfNeeded();
        // The subscription is tied to the subscription manager passed to doAttach.
        this.cmsDynamicContentInvalidated.subscribe(subscriptionManager, this, new CmsDynamicContentInvalidatedConsumer());
    }

    private void refreshIfNeeded()
    {
        SCRATCHMoment now = SCRATCHMoment.now();

        // getAndSet records this attach and returns the previous one in a single step. Example:
        // with a delay of 300 seconds, a previous attach 400 seconds ago gives 400 > 300 and
        // refreshes, while a gap of exactly 300 does not.
        SCRATCHMoment lastActive = this.lastActive.getAndSet(now);
        if (lastActive != null && now.differenceInSeconds(lastActive) > this.refreshDelayInSeconds)
        {
            forceRefresh();
        }
    }

    /**
     * Public so the retry button can call it; the event makes the pipeline re-emit the current
     * base path, which fetches the bundle again.
     */
    public void forceRefresh()
    {
        this.forceRefresh.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    private void initializeTransientsCmsRootStore()
    {
        // Built once per pipeline and returned for every error emission, wrapping the subclass's
        // not-available page.
        final PendingList<Page> pagesNotAvailable = new PendingArrayList<Page>(TiCollectionsUtils.<Page>listOf(getRootSectionsNotAvailablePage()));

        final StringApplicationPreferenceKey cmsBundleBasePathPreferenceKey = getCmsBundleBasePathPreferenceKey();
        final CmsBundleContentQualifiers.Root cmsBundleRootQualifier = getCmsBundleRootQualifier();

        SCRATCHObservableTransformer<SCRATCHStateData<List<Page>>, SCRATCHStateData<List<Page>>> rootPagesDecoratorTransformer = getRootPagesDecoratorTransformer();

        // Raw type; it is applied to the state of the links fetch and receives the invalidation
        // stream, the visibility evaluator, the page service and the pager decorator.
        final SCRATCHObservableTransformer cmsLinksToRootPagesTransformer;
        cmsLinksToRootPagesTransformer = new CmsLinksToRootPagesTransformer(cmsDynamicContentInvalidated,
                visibilityExpressionEvaluator,
                pageService, panelsPagerDecorator);

        // Tokens are resolved on every value of the preference, so a changed preference yields a
        // new resolved path.
        SCRATCHObservable<String> cmsBundleBasePath = applicationPreferences.observableValue(cmsBundleBasePathPreferenceKey).map(new SCRATCHFunction<String, String>()
        {
            @Override
            public String apply(String input)
            {
                return tokenResolver.replaceTokens(input);
            }
        });

        // Built with the allowNetworkOperation stream and used to turn the bundle fetch into a
        // state-data stream.
        final NetworkOperationHelper networkOperationHelper = new NetworkOperationHelper(allowNetworkOperation, null);

        // Pairing with forceRefresh and then keeping only the path means each refresh re-emits the
        // same path, which restarts the fetch below. share() makes every subscriber of pages() use
        // one upstream chain.
        this.pagesObservable = new SCRATCHObservableCombinePair<String, SCRATCHNoContent>(cmsBundleBasePath, this.forceRefresh).map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<String, SCRATCHNoContent>, String>()
        {
            @Override
            public String apply(SCRATCHObservableCombinePair.PairValue<String, SCRATCHNoContent> pairValue)
            {
                return pairValue.first();
            }
        }).switchMap(new SCRATCHFunction<String, SCRATCHObservable<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<CmsBundle>, String, Language>>>()
        {
            @Override
            public SCRATCHObservable<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<CmsBundle>, String, Language>> apply(final String cmsBundleBasePath)
            {

                // switchMap drops the previous inner stream, so a new path or a refresh abandons
                // the results of an earlier bundle fetch. The path is carried along with just(),
                // and the language stream is combined in, so a language change re-selects content
                // from the same bundle without a new fetch.
                return new SCRATCHObservableCombineTriple<SCRATCHStateData<CmsBundle>, String, Language>(
                        networkOperationHelper.stateDataObservableFromOperation(cmsConnector.getCmsBundle(cmsBundleBasePath)),
                        SCRATCHObservables.just(cmsBundleBasePath),
                        localeService.language());
            }
        }).switchMap(new SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<CmsBundle>, String, Language>, SCRATCHObservable<SCRATCHStateData<List<Page>>>>()
        {
            @Override
            public SCRATCHObservable<SCRATCHStateData<List<Page>>> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<CmsBundle>, String, Language> tripleValue)
            {
                final SCRATCHStateData<CmsBundle> cmsBundleStateData = tripleValue.first();
                final String cmsBundleBasePath = tripleValue.second();
                final Language currentLanguage = tripleValue.third();

                // Pending and error states of the bundle pass through with no pages; errors keep
                // the bundle's errors and an empty list.
                if (cmsBundleStateData.isPending())
                {
                    return SCRATCHObservables.just(SCRATCHStateData.<List<Page>>createPending());
                }
                else if (cmsBundleStateData.hasErrors())
                {
                    return SCRATCHObservables.just(SCRATCHStateData.<List<Page>>createWithErrors(cmsBundleStateData.getErrors(), Collections.<Page>emptyList()));
                }
                else
                {
                    // A success state is expected to carry a bundle; Validate.notNull rejects a
                    // null one.
                    CmsBundle cmsBundle = Validate.notNull(cmsBundleStateData.getData());
                    // Links are tried first; the pages entry is consulted only when no links
                    // content matches the qualifier and language.
                    CmsBundleContent linksCmsBundleContent = CmsBundleContentFinder.find(cmsBundle.getLinks(), cmsBundleRootQualifier, currentLanguage);
                    if (linksCmsBundleContent != null)
                    {
                        String path = tokenResolver.replaceTokens(linksCmsBundleContent.getPath());

                        // Relative paths are joined under the base path's links folder, so base B
                        // and path p give B/links/p; other paths are used as they are.
                        final String url = UrlUtils.isRelativeUrl(path) ? cmsBundleBasePath + "/links/" + path : path;
                        // The state of the links fetch passes through the links-to-pages
                        // transformer and then through the subclass decorator, which is a no-op by
                        // default.
                        return SCRATCHOperationToObservableStateData.from(cmsConnector.getCmsLinks(url)).compose(cmsLinksToRootPagesTransformer).compose(rootPagesDecoratorTransformer);
                    }
                    else
                    {
                        CmsBundleContent pagesCmsBundleContent = CmsBundleContentFinder.find(cmsBundle.getPages(), cmsBundleRootQualifier, currentLanguage);
                        if (pagesCmsBundleContent != null)
                        {
                            // The page path is passed without token resolution, with the base path
                            // as prefix; the default hook returns null, which falls through to the
                            // error below.
                            Page page = tryCreateFromPanelsPage(pagesCmsBundleContent.getPath(), cmsBundleBasePath);
                            if (page != null)
                            {
                                return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.<Page>listOf(page)));
                            }
                        }

                        return SCRATCHObservables.just(SCRATCHStateData.<List<Page>>createWithError(NO_MATCHING_CMS_LINK_OR_PAGE_ERROR, Collections.<Page>emptyList()));
                    }
                }
            }
        }).map(new SCRATCHFunction<SCRATCHStateData<List<Page>>, PendingList<Page>>()
        {
            @Override
            public PendingList<Page> apply(SCRATCHStateData<List<Page>> stateData)
            {
                // Pending maps to a new PendingArrayList built with true, errors map to the shared
                // not-available list, and success wraps the resulting pages.
                if (stateData.isPending())
                {
                    return new PendingArrayList<Page>(true);
                }
                else if (stateData.hasErrors())
                {
                    return pagesNotAvailable;
                }
                else
                {
                    return new PendingArrayList<Page>(stateData.getData());
                }
            }
        }).share();
    }

    /**
     * Hook for subclasses to post-process root page state; it is applied only on the links branch,
     * and the default passes the state through unchanged.
     */
    protected SCRATCHObservableTransformer<SCRATCHStateData<List<Page>>, SCRATCHStateData<List<Page>>> getRootPagesDecoratorTransformer()
    {
        return Transformers.noOp();
    }

    @Override
    public SCRATCHObservable<PendingList<Page>> pages()
    {
        // Fails if pagesObservable was never built.
        return Validate.<SCRATCHObservable<PendingList<Page>>>notNull(pagesObservable);
    }

    protected abstract StringApplicationPreferenceKey getCmsBundleBasePathPreferenceKey();

    protected abstract CmsBundleContentQualifiers.Root getCmsBundleRootQualifier();

    protected abstract Page getRootSectionsNotAvailablePage();

    /**
     * Called only when the bundle has a matching pages entry; returning null reports that no page
     * matched.
     */
    protected Page tryCreateFromPanelsPage(String pagePath, String pathPrefix)
    {
        return null;
    }
}
