package ca.evtara.fiberemote.core.card.impl.cardsection.helper;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorAssetSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the observable content (the cells) of the card sections from their items.
 */
public final class CardSectionHelper
{
    private CardSectionHelper()
    {
    }

    /**
     * Decorates the programs into cells and emits them, in the order of the programs, once they are
     * all built.
     */
    public static void updateObservableContent(CellDecoratorProgramsSearchResultItemFactory factory,
                                               List<ProgramSearchResultItem> programs,
                                               final SCRATCHBehaviorSubject<List<Cell>> observableContent)
    {
        factory.create().createCellsFromList(programs, observableContent::notifyEvent);
    }

    /**
     * Decorates the assets of every group into cells, group after group, and emits them once they
     * are all built.
     */
    public static void updateObservableContent(List<AssetsSearchResultItem> assetGroups,
                                               final SCRATCHBehaviorSubject<List<Object>> observableContent,
                                               NavigationService navigationService,
                                               PlaybackAvailabilityService playbackAvailabilityService)
    {
        List<AssetSearchResultItem> assets = new ArrayList<>();
        for (AssetsSearchResultItem assetGroup : assetGroups)
        {
            assets.addAll(SCRATCHCollectionUtils.nullSafe(assetGroup.getAssetSearchResultItems()));
        }
        new CellDecoratorAssetSearchResultItem(navigationService, playbackAvailabilityService)
                .createCellsFromList(assets, cells -> observableContent.notifyEvent(new ArrayList<Object>(cells)));
    }
}
