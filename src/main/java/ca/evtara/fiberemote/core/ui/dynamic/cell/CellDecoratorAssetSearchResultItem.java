/*
 * Turns an asset search result into a dynamic cell asynchronously. doDecorate returns a state
 * observable that starts pending and subscribes to the mobility-exclusive check for the item. When
 * that check stops being pending, DoDecorateCallback builds either a TV show cell or a movie cell
 * in TV show layout, with navigation to the item's target route, and publishes it as success.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.AssetCellImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.MovieInTvShowLayoutCellImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteCellExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.TvShowCellImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * <p>
 * Decorate an asset search item into a {@link Cell}
 * </p>
 */
@ParametersAreNonnullByDefault
public class CellDecoratorAssetSearchResultItem extends BaseSearchCellDecorator<AssetSearchResultItem>
{
    /**
     * Queried once for each decorated item, to decide when that item's cell can be built.
     */
    private final PlaybackAvailabilityService playbackAvailabilityService;

    public CellDecoratorAssetSearchResultItem(NavigationService navigationService, PlaybackAvailabilityService playbackAvailabilityService)
    {
        super(navigationService, false, Integer.MAX_VALUE, "");
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    @Override
    @Nonnull
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(AssetSearchResultItem item)
    {
        // The state is set to pending before subscribing, so callers reading the returned
        // observable see pending until the callback publishes the cell.
        SCRATCHObservableStateImpl<Cell> assetCellObservable = new SCRATCHObservableStateImpl<Cell>().notifyPending();
        // navigationService and cardsCanStack are copied into the static callback, which needs
        // nothing else from this decorator.
        playbackAvailabilityService.isMobilityExclusive(item).subscribe(new DoDecorateCallback(navigationService, cardsCanStack, item, assetCellObservable));
        return assetCellObservable;
    }

    @Override
    @Nonnull
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // Asset results offer no show-more route, so callers get an empty optional.
        return SCRATCHOptional.empty();
    }

    /**
     * One-shot listener: it waits for the first non-pending availability state, then builds and
     * publishes a single cell.
     */
    private static class DoDecorateCallback implements SCRATCHObservableCallback<SCRATCHStateData<Boolean>>
    {
        private final NavigationService navigationService;
        private final boolean cardsCanStack;
        private final AssetSearchResultItem item;
        private final SCRATCHObservableStateImpl<Cell> assetCellObservable;

        private DoDecorateCallback(NavigationService navigationService, boolean cardsCanStack, AssetSearchResultItem item, SCRATCHObservableStateImpl<Cell> assetCellObservable)
        {
            this.navigationService = navigationService;
            this.cardsCanStack = cardsCanStack;
            this.item = item;
            this.assetCellObservable = assetCellObservable;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<Boolean> data)
        {
            if (!data.isPending())
            {
                // Cancelling first stops later availability events from building and publishing a
                // second cell.
                token.cancel();
                AssetCellImpl assetCell;
                switch (item.getShowType())
                {
                    case TV_SHOW:
                        // The short series and episode-number title becomes the cell title, and
                        // the item's own title is passed as the next argument.
                        String title = ProgramUtils.formatTitleWithSeriesEpisodeNumberShort(item.getSeriesName(), item.getSeasonNumber(), item.getEpisodeNumber());
                        assetCell = new TvShowCellImpl(title, item.getTitle(), item.getTargetRoute(cardsCanStack),
                                item.getArtworks(), item.getShowType(), item.getProviderLogoArtworks(),
                                /* providerId */item.getProviderId(),
                                null,
                                item.isContentPlayable(), item.getProductType(),
                                /* marker */Marker.NONE,
                                new NavigateToRouteCellExecuteCallback(navigationService));
                        break;
                    case MOVIE:
                        assetCell = new MovieInTvShowLayoutCellImpl(item.getTitle(), item.getTargetRoute(cardsCanStack),
                                item.getArtworks(), item.getShowType(), item.getProviderLogoArtworks(),
                                item.isContentPlayable(), item.getProductType(),
                                /* marker */Marker.NONE,
                                /* displayPrice */CadCurrencyFormatter.formatPriceDollarsOnly(item.getPriceInCents()),
                                new NavigateToRouteCellExecuteCallback(navigationService));
                        break;
                    default:
                        // Any other show type throws here, inside onEvent after the token is
                        // cancelled, so no success is sent and assetCellObservable stays pending.
                        throw new UnexpectedEnumValueException(item.getShowType());
                }
                // Both branches are then set to TV_SHOW, which replaces the show type given to
                // their constructors, so a movie cell also reports TV_SHOW.
                assetCell.setShowType(ShowType.TV_SHOW);
                // The cast makes createSuccess produce Cell state data; without it the result
                // would be typed on AssetCellImpl and would not match the observable.
                assetCellObservable.notifyEvent(SCRATCHStateData.createSuccess((Cell) assetCell));
            }

        }
    }
}
