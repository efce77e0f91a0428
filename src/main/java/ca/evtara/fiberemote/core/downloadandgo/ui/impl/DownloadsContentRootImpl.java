/*
 * Builds the downloads screen as a live list of pages. The constructor combines four inputs: the
 * CMS bundle base path, the "available for download" page path for the current language, and the
 * NPVR and VOD availability flags. CreatePagesFunction turns each combination into a fresh page
 * list. Each rebuild cancels the subscriptions made for the previous list and subscribes the new
 * recording and on-demand pages to their asset observables. Their consumers call back into the
 * reload methods, which fill the page with one vertical flow panel of cells or mark it pending,
 * empty or in error.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsContentRoot;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod.UnifiedLegacyVodAssetContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadsContentRootImpl extends BaseDynamicContentRoot implements DownloadsContentRoot {

    private final TokenResolver tokenResolver;
    private final ProgramDetailService programDetailService;
    private final ArtworkService artworkService;
    private final DateProvider dateProvider;
    private final ChannelByIdService channelByIdService;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final DownloadAssetService downloadAssetService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final PageService pageService;
    private final NavigateToRouteExecutableCallbackFactory<DownloadAsset,Cell> routeCallback;
    private final KeyboardShortcutPressedPromiseFactoryProvider<DownloadAsset> keyboardShortcutPressedPromiseFactoryProvider;
    private final HeaderButtonFactory headerButtonFactory;
    /**
     * Collections of recordings and VOD assets, wrapped with a pending, success or failure state.
     * The constructor does not subscribe to them; CreatePagesFunction subscribes once for each
     * page it builds.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssets;
    private final SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> vodAssets;
    /**
     * Both empty placeholders are created once and reused across every rebuild. The reload methods
     * switch a page between one of them and errorPagePlaceholder, depending on the last state
     * received.
     */
    private final DownloadRecordingsEmptyPagePlaceholder recordingsEmptyPagePlaceholder;
    private final DownloadVodEmptyPagePlaceholder vodEmptyPagePlaceholder;
    private final AnalyticsService analyticsService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final VodProvidersService vodProvidersService;
    private final DownloadsErrorPagePlaceholder errorPagePlaceholder;
    private final NavigationService navigationService;
    /**
     * Built once in the constructor and returned by pages(), so every caller observes the same
     * pipeline.
     */
    private final SCRATCHObservable<PendingList<Page>> pagesObservable;

    public DownloadsContentRootImpl(ApplicationPreferences preferences,
                                    TokenResolver tokenResolver,
                                    LocaleService localeService,
                                    ProgramDetailService programDetailService,
                                    ArtworkService artworkService,
                                    DateProvider dateProvider,
                                    ChannelByIdService channelByIdService,
                                    DateFormatter dateFormatter,
                                    DateFormatterAccessible dateFormatterAccessible,
                                    DownloadAssetService downloadAssetService,
                                    EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                    PageService pageService,
                                    NavigateToRouteExecutableCallbackFactory<DownloadAsset,Cell> routeCallback,
                                    KeyboardShortcutPressedPromiseFactoryProvider<DownloadAsset> keyboardShortcutPressedPromiseFactoryProvider,
                                    NavigationService navigationService,
                                    DownloadAndGoAvailability downloadAndGoAvailability,
                                    HeaderButtonFactory headerButtonFactory,
                                    SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssets,
                                    SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> vodAssets,
                                    AnalyticsService analyticsService,
                                    VodProvidersService vodProvidersService,
                                    MetaLabel metaLabel,
                                    TransactionServiceProvider transactionServiceProvider) {
        super(metaLabel);
        this.tokenResolver = tokenResolver;
        this.programDetailService = programDetailService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
        this.channelByIdService = channelByIdService;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.downloadAssetService = downloadAssetService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.pageService = pageService;
        this.routeCallback = routeCallback;
        this.keyboardShortcutPressedPromiseFactoryProvider = keyboardShortcutPressedPromiseFactoryProvider;
        this.headerButtonFactory = headerButtonFactory;
        this.recordingAssets = recordingAssets;
        this.vodAssets = vodAssets;
        // The two empty placeholders take the navigation service; the error placeholder is built
        // without it.
        this.recordingsEmptyPagePlaceholder = new DownloadRecordingsEmptyPagePlaceholder(navigationService);
        this.vodEmptyPagePlaceholder = new DownloadVodEmptyPagePlaceholder(navigationService);
        this.analyticsService = analyticsService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.vodProvidersService = vodProvidersService;
        this.errorPagePlaceholder = new DownloadsErrorPagePlaceholder();
        this.navigationService = navigationService;

        // Kept raw here; its tokens are resolved by tokenResolver on every rebuild in
        // CreatePagesFunction.apply.
        SCRATCHObservable<String> cmsBundleBasePathObservable = preferences.observableValue(FonseApplicationPreferenceKeys.WS_BASEURL_CMS_CONTENTBUNDLE_VOD_V3);
        // When the language changes, switchMap follows the other preference's observable, so the
        // page path always matches the current language. A language other than English or French
        // makes the mapper throw.
        SCRATCHObservable<String> cmsAvailableForDownloadPagePathObservable = localeService.language().switchMap(new AvailableForDownloadPagePathMapper(
                preferences.observableValue(FonseApplicationPreferenceKeys.WS_PAGEPATH_CMS_VOD_AVAILABLE_FOR_DOWNLOAD_EN),
                preferences.observableValue(FonseApplicationPreferenceKeys.WS_PAGEPATH_CMS_VOD_AVAILABLE_FOR_DOWNLOAD_FR)));

        SCRATCHObservable<Boolean> downloadAndGoNpvrAvailableObservable = downloadAndGoAvailability.isDownloadAndGoNpvrAvailableObservable();
        SCRATCHObservable<Boolean> downloadAndGoVodAvailableObservable = downloadAndGoAvailability.isDownloadAndGoVodAvailableObservable();
        // The same four observables are passed to CreatePagesFunction because it reads each value
        // back out of LatestValues by observable. defaultValueOnSubscription gives subscribers an
        // empty PendingArrayList before the first combined value is mapped, and
        // distinctUntilChanged drops results equal to the previous list.
        this.pagesObservable = SCRATCHObservableCombineLatest.builder()
                .append(cmsBundleBasePathObservable)
                .append(cmsAvailableForDownloadPagePathObservable)
                .append(downloadAndGoNpvrAvailableObservable)
                .append(downloadAndGoVodAvailableObservable)
                .buildEx()
                .map(new CreatePagesFunction(this, cmsBundleBasePathObservable, cmsAvailableForDownloadPagePathObservable,
                            downloadAndGoNpvrAvailableObservable, downloadAndGoVodAvailableObservable))
                .defaultValueOnSubscription(new PendingArrayList<Page>())
                .distinctUntilChanged()
                .share();
    }

    /**
     * There are three outcomes. A pending state marks the page as pending. Success with non-null
     * data shows either the recordings empty placeholder or one flow panel with a cell per
     * recording, in the collection's own order. A failure, or success with null data, shows the
     * error placeholder.
     */
    private void reloadRecordingAssetsFlowPanelData(SCRATCHStateData<Collection<RecordingAsset>> assets, SimplePage recordingsSimplePage) {
        // The pending state is checked first, so data carried by a pending state is never
        // rendered.
        if (assets.isPending()) {
            setPageAsPending(recordingsSimplePage);
            return;
        }

        Collection<RecordingAsset> data = assets.getData();
        if (assets.isSuccess() && data != null) {
            // The placeholder is set again on each success because an earlier failure may have
            // left the error placeholder in place. It must be set before setPageAsEmpty so the
            // empty page shows the right one.
            recordingsSimplePage.setEmptyPlaceHolder(recordingsEmptyPagePlaceholder);
            if (data.isEmpty()) {
                setPageAsEmpty(recordingsSimplePage);
                return;
            }
            List<Cell> cells = new ArrayList<>(data.size());
            for (RecordingAsset recordingAsset : data) {
                cells.add(createCellForRecordingAsset(recordingAsset));
            }
            if (cells.isEmpty()) {
                setPageAsEmpty(recordingsSimplePage);
                return;
            }
            VerticalFlowPanel flowPanel = createFlowPanel(cells, CoreLocalizedStrings.DOWNLOADS_RECORDING_SUBTITLE);
            // The page is replaced by a list of exactly one panel. The false flag matches
            // setPageAsEmpty, while setPageAsPending passes true.
            recordingsSimplePage.replacePanels(TiCollectionsUtils.listOf((Panel) flowPanel), false);
        } else {
            // This branch also covers a success whose data is null, so that case shows the error
            // placeholder too.
            recordingsSimplePage.setEmptyPlaceHolder(errorPagePlaceholder);
            setPageAsEmpty(recordingsSimplePage);
        }
    }

    /**
     * Follows the same rules as the recordings reload, with one difference: assets are first
     * copied and sorted by series name, then season, then episode. Sorting the copy leaves the
     * collection emitted by vodAssets in its original order.
     */
    private void reloadVodAssetsFlowPanelData(SCRATCHStateData<Collection<VodAsset>> data, SimplePage vodSimplePage) {
        if (data.isPending()) {
            setPageAsPending(vodSimplePage);
            return;
        }

        Collection<VodAsset> assets = data.getData();
        if (data.isSuccess() && assets != null) {
            List<VodAsset> sortedAssets = new ArrayList<>(assets);
            Collections.sort(sortedAssets, new SortBySeasonAndEpisodeNumberComparator());

            // The empty placeholder is reset here for the same reason as on the recordings page: a
            // previous failure may have installed the error placeholder.
            vodSimplePage.setEmptyPlaceHolder(vodEmptyPagePlaceholder);
            if (sortedAssets.isEmpty()) {
                setPageAsEmpty(vodSimplePage);
                return;
            }

            List<Cell> cells = new ArrayList<>(sortedAssets.size());
            for (VodAsset vodAsset : sortedAssets) {
                cells.add(createCellForVodAsset(vodAsset));
            }
            if (cells.isEmpty()) {
                setPageAsEmpty(vodSimplePage);
                return;
            }
            VerticalFlowPanel flowPanel = createFlowPanel(cells, CoreLocalizedStrings.DOWNLOADS_VOD_SUBTITLE);
            vodSimplePage.replacePanels(TiCollectionsUtils.listOf((Panel) flowPanel), false);
        } else {
            vodSimplePage.setEmptyPlaceHolder(errorPagePlaceholder);
            setPageAsEmpty(vodSimplePage);
        }
    }

    /**
     * Clears every panel and flags the page as pending; setPageAsEmpty below does the same with
     * the flag false.
     */
    private void setPageAsPending(SimplePage page) {
        page.replacePanels(Collections.<Panel>emptyList(), true);
    }

    private void setPageAsEmpty(SimplePage page) {
        page.replacePanels(Collections.<Panel>emptyList(), false);
    }

    /**
     * Each recording cell gets its own route callback and keyboard shortcut factory, built from
     * that asset. It shows the series and episode title with a relative start date, and tags
     * analytics with the downloads recordings page name.
     */
    private Cell createCellForRecordingAsset(RecordingAsset recordingAsset) {
        return new RecordingAssetDownloadContentItem(recordingAsset,
                ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE,
                ProgramStartDateFormatting.RELATIVE_DATE,
                channelByIdService,
                artworkService,
                programDetailService,
                epgScheduleItemRecordingMarkerFactory,
                this.dateProvider,
                this.dateFormatter,
                this.dateFormatterAccessible,
                routeCallback.createCallback(recordingAsset),
                keyboardShortcutPressedPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(recordingAsset),
                downloadAssetService,
                analyticsService,
                AnalyticsEventParametersBuilder.from(FonseAnalyticsEventStaticPageName.DOWNLOADS_RECORDINGS));
    }

    /**
     * A new route strategy and a transaction service looked up for this asset are made for every
     * cell. Pressing INFO navigates to the route the strategy gives for this asset, and analytics
     * are tagged with the downloads VOD page name.
     */
    private Cell createCellForVodAsset(VodAsset vodAsset) {
        DownloadAssetRouteStrategy downloadAssetRouteStrategy = new DownloadAssetRouteStrategy();
        TransactionService transactionService = transactionServiceProvider.get(vodAsset);

        return new UnifiedLegacyVodAssetContentItem(vodAsset,
                transactionService,
                routeCallback.createCallback(vodAsset),
                downloadAssetService,
                artworkService,
                vodProvidersService,
                analyticsService,
                AnalyticsEventParametersBuilder.from(FonseAnalyticsEventStaticPageName.DOWNLOADS_VOD),
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO,
                        new RouteProviderFromStrategy<>(downloadAssetRouteStrategy, vodAsset),
                        navigationService));
    }

    /**
     * The panel lays cells out in a column rather than a row, and pages through the given cells.
     * The title text is read once, when the panel is built.
     */
    private VerticalFlowPanel createFlowPanel(List<Cell> cells, LocalizedString title) {
        VerticalFlowPanelImpl flowPanel = new VerticalFlowPanelImpl();
        flowPanel.setUseRowLayout(false);
        flowPanel.setTitle(title.get());
        // The id comes from this panel instance's identity hash, so each rebuild produces a panel
        // with a new id rather than one derived from its content.
        flowPanel.setId(String.valueOf(System.identityHashCode(flowPanel)));
        flowPanel.setCellsPager(PagerAdapterFromList.createWithList(cells));

        flowPanel.setItemOptimalLineDisplayed(FlowPanel.ItemOptimalLineDisplayed.THREE);
        return flowPanel;
    }

    @Override
    public SCRATCHObservable<PendingList<Page>> pages() {
        return pagesObservable;
    }

    /**
     * Sorts by series name using String.compareTo, which is case-sensitive. Ties are broken by
     * season number, then by episode number. Null names go through defaultString first, so
     * compareTo is never called on null. Example: series A S2E1 against series A S1E5 gives 0 for
     * the names and a positive season comparison of 2 against 1, so S1E5 sorts first.
     * Integer.compare avoids the overflow a subtraction could cause.
     */
    private static class SortBySeasonAndEpisodeNumberComparator implements Comparator<VodAsset> {
        @Override
        public int compare(VodAsset vodAsset1, VodAsset vodAsset2) {
            int seriesComparison = SCRATCHStringUtils.defaultString(vodAsset1.getSeriesName()).compareTo(SCRATCHStringUtils.defaultString(vodAsset2.getSeriesName()));
            if (seriesComparison != 0) {
                return seriesComparison;
            }
            int seasonNumberComparison = Integer.compare(vodAsset1.getSeasonNumber(), vodAsset2.getSeasonNumber());
            if (seasonNumberComparison != 0) {
                return seasonNumberComparison;
            }
            return Integer.compare(vodAsset1.getEpisodeNumber(), vodAsset2.getEpisodeNumber());
        }
    }

    /**
     * The class is static, so it holds no hidden reference to the content root. The root is handed
     * in on each call as the parent given to subscribe, and the consumer only keeps the page it
     * fills.
     */
    private static class RecordingAssetsConsumer implements SCRATCHConsumer2<SCRATCHStateData<Collection<RecordingAsset>>, DownloadsContentRootImpl> {
        private final SimplePage recordingsSimplePage;

        public RecordingAssetsConsumer(SimplePage recordingsSimplePage) {
            this.recordingsSimplePage = recordingsSimplePage;
        }

        @Override
        public void accept(SCRATCHStateData<Collection<RecordingAsset>> assets, DownloadsContentRootImpl parent) {
            parent.reloadRecordingAssetsFlowPanelData(assets, recordingsSimplePage);
        }
    }

    /**
     * Same pattern as RecordingAssetsConsumer, filling the on-demand page from the VOD asset
     * state.
     */
    private static class VodAssetsConsumer implements SCRATCHConsumer2<SCRATCHStateData<Collection<VodAsset>>, DownloadsContentRootImpl> {
        private final SimplePage vodSimplePage;

        public VodAssetsConsumer(SimplePage vodSimplePage) {
            this.vodSimplePage = vodSimplePage;
        }

        @Override
        public void accept(SCRATCHStateData<Collection<VodAsset>> assets, DownloadsContentRootImpl parent) {
            parent.reloadVodAssetsFlowPanelData(assets, vodSimplePage);
        }
    }

    /**
     * Maps each combined set of inputs to a new page list and owns the subscriptions feeding that
     * list's pages. The content root is given to the superclass and arrives as the second argument
     * of apply.
     */
    private static class CreatePagesFunction extends SCRATCHFunctionWithWeakParent<SCRATCHObservableCombineLatest.LatestValues, PendingList<Page>, DownloadsContentRootImpl> {
        /**
         * Holds the manager for the current page list. Each apply swaps in a new one and cancels
         * the old, so pages from a discarded list stop receiving asset updates.
         */
        private final AtomicReference<SCRATCHSubscriptionManager> subscriptionManager = new AtomicReference<>();
        private final SCRATCHObservable<String> cmsBundleBasePathPreferenceKeyObservable;
        private final SCRATCHObservable<String> cmsAvailableForDownloadPagePathObservable;
        private final SCRATCHObservable<Boolean> downloadAndGoNpvrAvailableObservable;
        private final SCRATCHObservable<Boolean> downloadAndGoVodAvailableObservable;

        public CreatePagesFunction(DownloadsContentRootImpl parent,
                                   SCRATCHObservable<String> cmsBundleBasePathObservable,
                                   SCRATCHObservable<String> cmsAvailableForDownloadPagePathObservable,
                                   SCRATCHObservable<Boolean> downloadAndGoNpvrAvailableObservable,
                                   SCRATCHObservable<Boolean> downloadAndGoVodAvailableObservable) {
            super(parent);

            // These observables are kept only as keys for reading their values out of
            // LatestValues.
            this.cmsBundleBasePathPreferenceKeyObservable = cmsBundleBasePathObservable;
            this.cmsAvailableForDownloadPagePathObservable = cmsAvailableForDownloadPagePathObservable;
            this.downloadAndGoNpvrAvailableObservable = downloadAndGoNpvrAvailableObservable;
            this.downloadAndGoVodAvailableObservable = downloadAndGoVodAvailableObservable;
        }

        @Override
        protected PendingList<Page> apply(SCRATCHObservableCombineLatest.LatestValues latest, DownloadsContentRootImpl downloadsContent) {
            // The new manager is installed before any page is built, so each subscription made
            // below is tied to this list. On the first call there is no previous manager to
            // cancel.
            SCRATCHSubscriptionManager newSubscription = new SCRATCHSubscriptionManager();
            SCRATCHCancelableUtil.safeCancel(subscriptionManager.getAndSet(newSubscription));

            // Only the base path goes through token replacement; the page path is used as read
            // from preferences.
            String cmsBundleBasePath = downloadsContent.tokenResolver.replaceTokens(latest.from(cmsBundleBasePathPreferenceKeyObservable));
            String cmsAvailableForDownloadPagePath = latest.from(cmsAvailableForDownloadPagePathObservable);
            // The availability flags are unboxed to primitive booleans here.
            boolean downloadAndGoNpvrAvailable = latest.from(downloadAndGoNpvrAvailableObservable);
            boolean downloadAndGoVodAvailable = latest.from(downloadAndGoVodAvailableObservable);

            // Pages are added in a fixed order: recordings, then on-demand, then available for
            // download. Example: NPVR false and VOD true gives two pages, on-demand and available
            // for download. Both false gives an empty list.
            PendingArrayList<Page> newPages = new PendingArrayList<>();
            if (downloadAndGoNpvrAvailable) {
                addRecordingSection(newPages, downloadsContent, newSubscription);
            }
            if (downloadAndGoVodAvailable) {
                addOnDemandSection(newPages, downloadsContent, newSubscription);
                addAvailableForDownloadSection(newPages, downloadsContent, cmsBundleBasePath, cmsAvailableForDownloadPagePath);
            }
            return newPages;
        }

        /**
         * Creates the recordings page as waiting for more items, with the recordings empty
         * placeholder and no refresher. The page is added to the list before it is subscribed to
         * its asset states.
         */
        private void addRecordingSection(PendingArrayList<Page> newPages, DownloadsContentRootImpl downloadsContent, SCRATCHSubscriptionManager newSubscription) {
            SimplePage recordingsSimplePage;
            recordingsSimplePage = SimplePage.createSimplePageWaitingForMoreItems(
                    CoreLocalizedStrings.DOWNLOADS_RECORDING_SUBTITLE,
                    FonseAnalyticsEventStaticPageName.DOWNLOADS_RECORDINGS,
                    downloadsContent.recordingsEmptyPagePlaceholder,
                    PageRefresher.NoPageRefresher.sharedInstance());
            newPages.add(recordingsSimplePage);

            // Subscribing through newSubscription ties this feed to the current page list, so the
            // next rebuild cancels it.
            downloadsContent.recordingAssets.subscribe(newSubscription, downloadsContent, new RecordingAssetsConsumer(recordingsSimplePage));
        }

        private void addOnDemandSection(PendingArrayList<Page> newPages, DownloadsContentRootImpl downloadsContent, SCRATCHSubscriptionManager newSubscription) {
            SimplePage vodSimplePage;
            vodSimplePage = SimplePage.createSimplePageWaitingForMoreItems(
                    CoreLocalizedStrings.DOWNLOADS_VOD_SUBTITLE,
                    FonseAnalyticsEventStaticPageName.DOWNLOADS_VOD,
                    downloadsContent.vodEmptyPagePlaceholder,
                    PageRefresher.NoPageRefresher.sharedInstance());
            newPages.add(vodSimplePage);

            downloadsContent.vodAssets.subscribe(newSubscription, downloadsContent, new VodAssetsConsumer(vodSimplePage));
        }

        /**
         * The page service builds this page from the CMS path and base path. No asset subscription
         * is made here, so nothing for this page goes into the subscription manager.
         */
        private void addAvailableForDownloadSection(PendingArrayList<Page> newPages, DownloadsContentRootImpl downloadsContent, String cmsBundleBasePath, String cmsAvailableForDownloadPagePath) {
            Page downloadsAvailableForDownloadPanelsPage = downloadsContent.pageService.createAvailableForDownloadCmsPanelsPage(cmsAvailableForDownloadPagePath, cmsBundleBasePath, false);
            newPages.add(downloadsAvailableForDownloadPanelsPage);
        }

        /**
         * Default result supplied to the base function: a PendingArrayList built from an empty
         * list, holding no pages.
         */
        @Override
        protected PendingList<Page> defaultValue() {
            return new PendingArrayList<>(Collections.<Page>emptyList());
        }

    }

    /**
     * Chooses the page-path preference to observe: English selects the English key and French the
     * French key. Any other language throws UnexpectedEnumValueException, so adding a language
     * needs a new case and preference key.
     */
    private static class AvailableForDownloadPagePathMapper implements SCRATCHFunction<Language, SCRATCHObservable<String>> {

        private final SCRATCHObservable<String> englishObservable;
        private final SCRATCHObservable<String> frenchObservable;

        public AvailableForDownloadPagePathMapper(SCRATCHObservable<String> englishObservable, SCRATCHObservable<String> frenchObservable) {
            this.englishObservable = englishObservable;
            this.frenchObservable = frenchObservable;
        }

        @Override
        public SCRATCHObservable<String> apply(Language value) {
            SCRATCHObservable<String> result;
            // Switching on a null enum value throws NullPointerException before any case is tried.
            switch (value) {
                case ENGLISH:
                    result = englishObservable;
                    break;
                case FRENCH:
                    result = frenchObservable;
                    break;
                default:
                    throw new UnexpectedEnumValueException(value);
            }
            return result;
        }
    }
}
