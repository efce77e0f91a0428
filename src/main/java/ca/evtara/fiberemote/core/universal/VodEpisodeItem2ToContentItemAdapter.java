/*
 * Builds one content item per episode in a list and hands all of them at once to the callback.
 * Each episode becomes a VodEpisodeContentItem that carries its asset, its provider count and a
 * route provider built from the adapter's settings. The item works out its lines, artwork, marker
 * and provider logo from the asset and from the provider that vodProvidersService reports for it.
 * Both the marker and the artwork follow the same can-play observable. The layout, card
 * replacement and provider flags are fixed when the adapter is built and apply to every item it
 * makes.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.route.RouteProvider;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowVodAssetOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GenericAssetToCellTextListAdaptor;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodContentCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodEpisodeItem2;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the episodes of a season into content items. An episode offered by several providers shows
 * no provider logo. Tapping an episode opens its card, on top of the current card or in its place.
 */
public class VodEpisodeItem2ToContentItemAdapter implements CellDecorator<VodEpisodeItem2>
{
    /**
     * Lines of the episode description shown under the title in the vertical item layout.
     */
    private static final int DESCRIPTION_MAX_LINES = 3;

    /**
     * Passed to each item's base class, which uses it for the artwork and the single provider
     * logo.
     */
    private final ArtworkService artworkService;
    private final NavigationService navigationService;
    /**
     * Looked up by every item for the provider of its asset, which drives the logo, the source
     * description and can-play.
     */
    private final VodProvidersService vodProvidersService;
    private final AnalyticsService analyticsService;
    /**
     * Page name put into each item's analytics parameters next to its position in the list.
     */
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * When true, each item adds a description line under the episode line.
     */
    private final boolean isVerticalItemLayout;
    /**
     * Inverted when passed to the route strategy, so true means the episode card does not stack on
     * the current one.
     */
    private final boolean shouldReplaceCardContent;
    /**
     * Passed as it stands to every route strategy this adapter builds.
     */
    private final boolean isProviderSpecific;

    /**
     * Only stores its arguments; no item is built until createCellsFromList runs.
     */
    public VodEpisodeItem2ToContentItemAdapter(ArtworkService artworkService,
                                               NavigationService navigationService,
                                               VodProvidersService vodProvidersService,
                                               AnalyticsService analyticsService,
                                               FonseAnalyticsEventPageName analyticsEventPageName,
                                               ApplicationPreferences applicationPreferences,
                                               PlaybackAvailabilityService playbackAvailabilityService,
                                               boolean isVerticalItemLayout,
                                               boolean shouldReplaceCardContent,
                                               boolean isProviderSpecific)
    {
        this.artworkService = artworkService;
        this.navigationService = navigationService;
        this.vodProvidersService = vodProvidersService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.applicationPreferences = applicationPreferences;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.isVerticalItemLayout = isVerticalItemLayout;
        this.shouldReplaceCardContent = shouldReplaceCardContent;
        this.isProviderSpecific = isProviderSpecific;
    }

    /**
     * Builds every cell first and then calls the callback once with the whole list; an empty input
     * still calls it, with an empty list.
     */
    @Override
    public void createCellsFromList(List<? extends VodEpisodeItem2> list, CellCreatedCallback cellCreatedCallback)
    {
        // Sized to the input, since exactly one cell is added per episode.
        List<Cell> cells = new ArrayList<>(list.size());
        for (int index = 0; index < list.size(); index++)
        {
            // The loop index becomes the item's analytics index: for three episodes the cells get
            // indexes 0, 1 and 2, in list order.
            cells.add(doDecorate(list.get(index), index));
        }
        cellCreatedCallback.onCellsCreated(cells);
    }

    /**
     * A new route strategy and a new analytics parameter set are built for each episode, so items
     * share no mutable state through them.
     */
    private Cell doDecorate(VodEpisodeItem2 item, int index)
    {
        // A replaced card does not stack: the episode card takes the place of the current one.
        ShowVodAssetOnDeviceRouteStrategy routeStrategy = new ShowVodAssetOnDeviceRouteStrategy(SCRATCHOptional.empty(),
                applicationPreferences, playbackAvailabilityService, isProviderSpecific, !shouldReplaceCardContent);
        // The same asset feeds both the route provider and the item, so the card that opens
        // matches the episode that was tapped.
        return new VodEpisodeContentItem(item.getVodAsset(),
                item.getProvidersCount(),
                isVerticalItemLayout,
                new RouteProviderFromStrategy<>(routeStrategy, item.getVodAsset()),
                vodProvidersService,
                artworkService,
                navigationService,
                analyticsService,
                AnalyticsEventParametersBuilder.builder().pageName(analyticsEventPageName).itemIndex(index).build());
    }

    @SuppressWarnings("serial")
    private static class VodEpisodeContentItem extends BaseUniversalContentItem
    {
        /**
         * Source of the provider ids, product type, show type, artworks and text that every create
         * method reads.
         */
        private final VodAsset vodAsset;
        private final boolean isVerticalItemLayout;
        /**
         * Built by the adapter and returned unchanged as the dynamic route provider.
         */
        private final RouteProvider routeProvider;
        private final VodProvidersService vodProvidersService;

        VodEpisodeContentItem(VodAsset vodAsset,
                              int providersCount,
                              boolean isVerticalItemLayout,
                              RouteProvider routeProvider,
                              VodProvidersService vodProvidersService,
                              ArtworkService artworkService,
                              NavigationService navigationService,
                              AnalyticsService analyticsService,
                              AnalyticsEventParameters analyticsEventParameters)
        {
            // The provider count goes to the base class, which hasMultipleProviders consults.
            super(providersCount, artworkService, navigationService, analyticsService, analyticsEventParameters);
            this.vodAsset = vodAsset;
            this.isVerticalItemLayout = isVerticalItemLayout;
            this.routeProvider = routeProvider;
            this.vodProvidersService = vodProvidersService;
        }

        @Override
        protected void initializeFields()
        {
            super.initializeFields();
            // With several providers the item gets no source description, which matches the logo
            // being hidden in createSingleChannelLogoImageFlowObservableFactory.
            sourceAccessibleDescription = hasMultipleProviders()
                    ? ContentItemSourceAccessibleDescription.NONE
                    : ContentItemSourceAccessibleDescription.createWithVodProviderStateData(vodProvider());
        }

        /**
         * Asks the service again on every call, using both the provider id and the sub-provider id
         * of the asset.
         */
        private SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProvider()
        {
            return vodProvidersService.vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId());
        }

        /**
         * Can-play follows the provider's state, the asset's product type and a composite of the
         * subscribed and external-subscription strategies.
         */
        private SCRATCHObservable<SCRATCHStateData<Boolean>> canPlay()
        {
            return new VodContentCanPlayObservable(vodProvider(), vodAsset.getProductType(),
                    new VodProviderSubscriptionStrategy.VodProviderSubscriptionStrategyComposite(
                            Arrays.asList(VodProviderSubscriptionStrategy.ONLY_SUBSCRIBED, VodProviderSubscriptionStrategy.ONLY_EXTERNAL_SUBSCRIPTION)));
        }

        @Override
        protected SCRATCHObservable<VisibilityDecorator<ProgressInfo>> createProgressObservable()
        {
            // Episode items never show a progress bar.
            return PROGRESS_GONE;
        }

        @Override
        protected SCRATCHObservable<Marker> createMarkerObservable()
        {
            // The marker follows can-play, so it changes when the provider's subscription state
            // changes.
            return MarkerFactory.create(canPlay());
        }

        @Override
        protected ImageFlowObservableFactory createImageFlowObservableFactory()
        {
            // The artwork gets its own can-play observable, built by a separate canPlay call from
            // the one the marker gets.
            return new ProgramContentImageFlowObservable.FactoryBuilder()
                    .setShowType(vodAsset.getShowType())
                    .addArtworks(vodAsset.getArtworks())
                    .setCanPlayObservable(canPlay())
                    .build();
        }

        /**
         * The series name is the same for every episode of the panel, so only the episode (its
         * season and episode numbers and title) is shown; the vertical layout adds its description.
         */
        @Override
        protected SCRATCHObservable<List<CellText>> createLinesObservable()
        {
            // Copied into a new ArrayList so the description line can be added without changing
            // the list that transform returns.
            List<CellText> lines = new ArrayList<>(GenericAssetToCellTextListAdaptor.transform(vodAsset.getShowType(), null,
                    vodAsset.getEpisodeTitle(), vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber(), 2));
            // Only the vertical layout shows a description, and a blank one adds no line.
            if (isVerticalItemLayout && SCRATCHStringUtils.isNotBlank(vodAsset.getDescription()))
            {
                // The description uses the details style and wraps to at most
                // DESCRIPTION_MAX_LINES lines.
                lines.add(new CellTextImpl(vodAsset.getDescription(), CellText.Style.DETAILS, DESCRIPTION_MAX_LINES));
            }
            // Emits this fixed list only; the lines do not change after the item is built.
            return SCRATCHObservables.<List<CellText>>just(lines);
        }

        @Override
        protected ChannelLogoImageFlowObservableFactory createSingleChannelLogoImageFlowObservableFactory(ArtworkService artworkService)
        {
            // With several providers no single logo fits, so the shared gone logo is used and no
            // provider is looked up.
            if (hasMultipleProviders())
            {
                return GoneChannelLogoImageFlow.sharedInstance();
            }
            // One provider: the logo comes from that provider's state and the asset's product
            // type.
            return new VodProviderChannelLogoImageFlowObservableFactory(vodProvider(), vodAsset.getProductType(), artworkService);
        }

        @Override
        protected RouteProvider createDynamicRouteProvider()
        {
            // Returns the provider built in doDecorate; no new one is made here.
            return routeProvider;
        }
    }
}
