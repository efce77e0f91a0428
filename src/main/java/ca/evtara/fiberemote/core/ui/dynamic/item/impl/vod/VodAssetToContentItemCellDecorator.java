/*
 * Turns each VOD asset of a dynamic list into a content-item cell, skipping adult assets while the
 * adult session is locked. For every asset and its position, createCell builds analytics
 * parameters from the fixed page name and panel title plus that position. It also builds a route
 * strategy so the INFO keyboard shortcut opens the asset. These parts go into a
 * VodAssetContentItem along with the injected artwork, provider, transaction, subscription,
 * download, analytics and navigation services. The decorator holds no state that changes between
 * calls, so cells can be created in any order.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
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

public class VodAssetToContentItemCellDecorator extends SynchronousCellDecorator<VodAsset>
{
    private final ArtworkService artworkService;
    private final ParentalControlService parentalControlService;
    private final VodProviderForIdService vodProviderForIdService;
    private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;
    private final TransactionServiceProvider transactionServiceProvider;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * The lower-bounded wildcard accepts a factory written for VodAssetExcerpt or any of its
     * supertypes; createCell hands it the VodAsset directly to get the item's click callback.
     */
    private final ExecutableCallbackFactory<? super VodAssetExcerpt, Cell> executableCallbackFactory;
    private final DownloadAssetService downloadAssetService;
    private final AnalyticsService analyticsService;
    private final NavigationService navigationService;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Page name and panel title are the same for every cell this decorator makes; only the item
     * index changes from one cell to the next.
     */
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;

    public VodAssetToContentItemCellDecorator(final ArtworkService artworkService, final ParentalControlService parentalControlService,
                                              final VodProviderForIdService vodProviderForIdService, final TransactionServiceProvider transactionServiceProvider,
                                              final PlaybackAvailabilityService playbackAvailabilityService, final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy,
                                              final ExecutableCallbackFactory<? super VodAssetExcerpt, Cell> executableCallbackFactory, final DownloadAssetService downloadAssetService,
                                              final AnalyticsService analyticsService, final NavigationService navigationService,
                                              final ApplicationPreferences applicationPreferences, final FonseAnalyticsEventPageName analyticsEventPageName,
                                              final String panelTitle)
    {
        // Only the artwork, parental-control, provider-lookup and subscription-strategy services
        // and the callback factory are checked for null here; the rest are stored as given.
        // createCell dereferences transactionServiceProvider, so it must be non-null before any
        // cell is created.
        this.artworkService = Validate.notNull(artworkService);
        this.parentalControlService = Validate.notNull(parentalControlService);
        this.vodProviderForIdService = Validate.notNull(vodProviderForIdService);
        this.vodProviderSubscriptionStrategy = Validate.notNull(vodProviderSubscriptionStrategy);
        this.transactionServiceProvider = transactionServiceProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.executableCallbackFactory = Validate.notNull(executableCallbackFactory);
        this.downloadAssetService = downloadAssetService;
        this.analyticsService = analyticsService;
        this.navigationService = navigationService;
        this.applicationPreferences = applicationPreferences;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
    }

    @Override
    protected Cell createCell(final VodAsset vodAsset, final int index)
    {
        //create a null item so it wont be shown
        if (vodAsset.isAdult() && this.parentalControlService.isAdultSessionLocked())
        {
            return null;
        }

        // The index is the asset's position as passed in by the base decorator, so analytics
        // records which slot of the panel the item held, e.g. the third asset gives itemIndex 2 if
        // positions start at zero.
        AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(this.analyticsEventPageName)
                .panelTitle(this.panelTitle)
                .itemIndex(index)
                .build();

        // A new strategy is built for each cell. It starts with an empty optional and passes the
        // preferences and playback-availability service, so the route can depend on current
        // availability.
        ShowVodAssetOnDeviceRouteStrategy routeProvider = new ShowVodAssetOnDeviceRouteStrategy(SCRATCHOptional.empty(), applicationPreferences, playbackAvailabilityService, false, true);

        // The transaction service is looked up per asset, and the INFO shortcut promise pairs the
        // route strategy with this specific asset through RouteProviderFromStrategy.
        return new VodAssetContentItem(vodAsset, artworkService, vodProviderForIdService, transactionServiceProvider.get(vodAsset), vodProviderSubscriptionStrategy,
                executableCallbackFactory.createCallback(vodAsset),
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO, new RouteProviderFromStrategy<>(routeProvider, vodAsset), navigationService),
                downloadAssetService, analyticsService, analyticsEventParameters);
    }
}
