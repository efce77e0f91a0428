/*
 * Serves canned pages in place of CMS-driven ones. createPageFromRoute parses a route string or
 * Route into either a VOD provider page (a banner plus a grid) or a FakeCmsPanelPage. Most other
 * factory methods return a FakeCmsPanelPage and ignore their ids, titles, fallbacks and
 * decorators, except where a page id is reused as the title. The watch-list provider, transaction
 * provider and wall-clock label given to the constructor are shared by every FakeCmsPanelPage
 * created here. The public fakeDynamicContentRoot field is not set by the constructor and must be
 * assigned before any provider route is resolved.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.cms.entity.CmsContentFile;
import ca.evtara.fiberemote.core.cms.entity.CmsPanelsPage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.fake.FakeDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BannerPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VodProviderBannerPanelImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.FakeVodProvider;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class FakePageServiceImpl implements PageService {

    private final WatchListServiceProvider watchListServiceProvider;
    private final TransactionServiceProvider transactionServiceProvider;
    private final MetaLabel wallClockLabel;

    public FakePageServiceImpl(WatchListServiceProvider watchListServiceProvider, TransactionServiceProvider transactionServiceProvider, MetaLabel wallClockLabel) {
        this.watchListServiceProvider = watchListServiceProvider;
        this.transactionServiceProvider = transactionServiceProvider;
        this.wallClockLabel = wallClockLabel;
    }

    /**
     * Read only by createVodProviderPage and left null by the constructor, so a caller has to
     * assign it before resolving a provider route.
     */
    public FakeDynamicContentRoot fakeDynamicContentRoot;

    @Override
    public Page createPageFromRoute(String route) {
        Validate.notNull(route);
        return createPageFromRoute(new Route(route));
    }

    @Override
    public Page createPageFromRoute(Route route) {
        Validate.notNull(route);

        // A leading 'page' segment is dropped first, so a route whose segments are page, provider,
        // x is matched the same as provider, x.
        route = removePageSegment(route);
        String firstPathSegment = route.getFirstPathSegment();

        // Only two shapes yield a page: 'provider' followed by an id, and 'cms' whose next segment
        // is 'links'. Every other route falls through to null, including a 'cms' route with a
        // different second segment.
        if ("provider".equals(firstPathSegment)) {
            return createVodProviderPage(route.getPathSegmentAfter("provider"));
        } else if ("cms".equals(firstPathSegment)) {
            // The cms route is narrowed with getSubRoute(1) so that its second segment can be read
            // as the first segment of the sub-route, the same way removePageSegment strips 'page'.
            Route cmsRoute = route.getSubRoute(1);
            String secondPathSegment = cmsRoute.getFirstPathSegment();

            if ("links".equals(secondPathSegment)) {
                // The title parameter passes through StringUtils.defaultString. It then serves
                // both as the panel title and, through DynamicContentAnalyticsPageName.from, as
                // the analytics page name.
                String title = StringUtils.defaultString(cmsRoute.getParam("title"));

                return new FakeCmsPanelPage(title, DynamicContentAnalyticsPageName.from(title), watchListServiceProvider,
                        transactionServiceProvider, wallClockLabel);
            }
        }

        return null;
    }

    /**
     * Builds two panels in order, a provider banner and then a vertical grid. The page and its
     * analytics name come from the raw provider id, not from the provider's display name.
     */
    private Page createVodProviderPage(String providerId) {
        List<Panel> panels = new ArrayList<Panel>();

        FakeVodProvider vodProvider = FakeVodProvider.findVodProviderById(providerId);

        // The banner gets the provider's name, an empty second string, and constant true and false
        // observables. It then receives the provider's artworks by direct field assignment.
        BannerPanelImpl bannerPanel = new VodProviderBannerPanelImpl(vodProvider.getName(), "", SCRATCHObservables.justTrue(),
                SCRATCHObservables.justFalse());
        bannerPanel.artworks = vodProvider.getArtworks();
        panels.add(bannerPanel);

        VerticalFlowPanelImpl gridPanel = new VerticalFlowPanelImpl();
        // The grid's contents come from the shared fakeDynamicContentRoot, which receives 100 as
        // its third argument.
        fakeDynamicContentRoot.setupVodProviderPanel(gridPanel, vodProvider, 100);
        panels.add(gridPanel);

        Page page = new SimplePage(providerId, DynamicContentAnalyticsPageName.from(providerId), panels);
        return page;
    }

    @Override
    public Page createHomeCmsPanelsPage(String pageId, String title, boolean useFallback) {
        // pageId, title and useFallback are ignored. The page has an empty title and the static
        // HOME analytics name.
        return new FakeCmsPanelPage("", FonseAnalyticsEventStaticPageName.HOME, watchListServiceProvider, transactionServiceProvider, wallClockLabel);
    }

    @Override
    public CmsPanelsPage createVodProviderCmsPanelsPage(CmsContentFile cmsContentFile, String pageId, boolean useFallback, PanelsPagerDecorator decorator) {
        // Always returns null, so callers of this service must handle a missing VOD provider CMS
        // page.
        return null;
    }

    @Override
    public PanelsPage createCmsContentPage(String cmsContentFilePath, String pageId, String title, String description,
            PanelsPagerDecorator panelsPagerDecorator, boolean useFallback) {
        // Only pageId is used, as both the title and the analytics name. The file path, title,
        // description, decorator and fallback flag are ignored.
        return new FakeCmsPanelPage(pageId, DynamicContentAnalyticsPageName.from(pageId), watchListServiceProvider,
                transactionServiceProvider, wallClockLabel);
    }

    @Override
    public Page createPlatformAppsPanelsPage(PlatformAppsProvider platformAppsProvider, SCRATCHApplicationState platform) {
        // Like the download page below, this ignores its arguments and differs from the home page
        // only in its static analytics name.
        return new FakeCmsPanelPage("", FonseAnalyticsEventStaticPageName.PLATFORM_APPS, watchListServiceProvider,
                transactionServiceProvider, wallClockLabel);
    }

    @Override
    public Page createAvailableForDownloadCmsPanelsPage(String pageId, String title, boolean useFallback) {
        return new FakeCmsPanelPage("", FonseAnalyticsEventStaticPageName.DOWNLOADS_AVAILABLE_FOR_DOWNLOAD, watchListServiceProvider,
                transactionServiceProvider, wallClockLabel);
    }

    @Override
    public Page createPromotionalPageForType(PromotionalPage.PromotionalPageType promotionalPageType) {
        return new FakePromotionalPage(promotionalPageType);
    }

    @Override
    public SCRATCHCancelable registerPage(String pageId, Page page) {
        // Registration is unsupported here: every call throws a RuntimeException.
        throw new RuntimeException("not implemented");
    }

    private Route removePageSegment(Route route) {
        // Only a first segment equal to 'page' is stripped, and only once. Any other route is
        // returned unchanged.
        if ("page".equals(route.getFirstPathSegment())) {
            return route.getSubRoute(1);
        } else {
            return route;
        }
    }
}
