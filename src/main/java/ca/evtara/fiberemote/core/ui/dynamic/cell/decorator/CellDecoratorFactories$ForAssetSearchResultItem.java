/*
 * Creates the cell decorator for asset search result items, configured with an analytics page
 * name.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;

public interface CellDecoratorFactories$ForAssetSearchResultItem {
    CellDecorator<AssetSearchResultItem> createForAssetSearchResultItem(FonseAnalyticsEventPageName fonseAnalyticsEventPageName);
}
