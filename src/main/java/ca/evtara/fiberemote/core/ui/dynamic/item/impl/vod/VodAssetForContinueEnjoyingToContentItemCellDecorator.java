/*
 * Turns each VodAsset and its position in a list into a VodAssetForContinueEnjoyingContentItem
 * cell. createCell builds new per-cell objects for every call: analytics parameters carrying the
 * page name, panel title and index, and a route strategy. It also takes the asset's transaction
 * service from the provider and a click callback from the callback factory, and attaches a
 * navigation that fires on the INFO key. The shared services and the page and panel values are
 * fixed at construction and passed unchanged to every cell.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.route.ExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowVodAssetOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Stateless apart from the injected services, so one decorator instance can create any number of
 * cells.
 */
public class VodAssetForContinueEnjoyingToContentItemCellDecorator extends SynchronousCellDecorator<VodAsset> {

    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    private final DownloadAssetService downloadAssetService;
    private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;
    private final TransactionServiceProvider transactionServiceProvider;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ExecutableCallbackFactory<? super VodAssetExcerpt, Cell> executableCallbackFactory;
    private final AnalyticsService analyticsService;
    private final NavigationService navigationService;
    private final ApplicationPreferences applicationPreferences;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;

    public VodAssetForContinueEnjoyingToContentItemCellDecorator(ArtworkService artworkService,
                                                                 VodProviderForIdService vodProviderForIdService,
                                                                 TransactionServiceProvider transactionServiceProvider,
                                                                 PlaybackAvailabilityService playbackAvailabilityService,
                                                                 DownloadAssetService downloadAssetService,
                                                                 VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy,
                                                                 ExecutableCallbackFactory<? super VodAssetExcerpt, Cell> executableCallbackFactory,
                                                                 AnalyticsService analyticsService,
                                                                 NavigationService navigationService,
                                                                 ApplicationPreferences applicationPreferences,
                                                                 FonseAnalyticsEventPageName analyticsEventPageName,
                                                                 String panelTitle) {
        // Only artworkService, vodProviderForIdService, vodProviderSubscriptionStrategy and
        // executableCallbackFactory are checked with Validate.notNull. The other arguments are
        // stored as given and only reach the cells when createCell runs.
        this.artworkService = Validate.notNull(artworkService);
        this.vodProviderForIdService = Validate.notNull(vodProviderForIdService);
        this.downloadAssetService = downloadAssetService;
        this.vodProviderSubscriptionStrategy = Validate.notNull(vodProviderSubscriptionStrategy);
        this.transactionServiceProvider = transactionServiceProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.executableCallbackFactory = Validate.notNull(executableCallbackFactory);
        this.analyticsService = analyticsService;
        this.navigationService = navigationService;
        this.applicationPreferences = applicationPreferences;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
    }


    @Override
    protected Cell createCell(VodAsset vodAsset, int index) {
        // Built fresh for each cell so every item reports its own index alongside the shared page
        // name and panel title.
        AnalyticsEventParameters analyticsVodAssetPanelParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(index).build();

        // A new strategy for each cell, with an empty optional and the two fixed boolean flags.
        // Pressing INFO on this cell routes to this asset through it.
        ShowVodAssetOnDeviceRouteStrategy showVodAssetOnDeviceRouteStrategy = new ShowVodAssetOnDeviceRouteStrategy(
                SCRATCHOptional.empty(),
                applicationPreferences,
                playbackAvailabilityService,
                false,
                true
        );

        // The transaction service is chosen per asset by transactionServiceProvider.
        // downloadAssetService is the fifth argument here, which differs from its position in the
        // base class constructor, so the order must follow this constructor's signature.
        return new VodAssetForContinueEnjoyingContentItem(
                vodAsset,
                artworkService,
                vodProviderForIdService,
                transactionServiceProvider.get(vodAsset),
                downloadAssetService,
                vodProviderSubscriptionStrategy,
                executableCallbackFactory.createCallback(vodAsset),
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO, new RouteProviderFromStrategy<>(showVodAssetOnDeviceRouteStrategy, vodAsset), navigationService),
                analyticsService,
                analyticsVodAssetPanelParameters);
    }
}
