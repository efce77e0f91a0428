package ca.evtara.fiberemote.core.card.cardsection;

import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;

import java.util.List;

/**
 * Special interface for VOD cards
 */
public interface VodAssetsListCardSection extends CardSection<List<AssetsSearchResultItem>, List<Object>>
{

}
