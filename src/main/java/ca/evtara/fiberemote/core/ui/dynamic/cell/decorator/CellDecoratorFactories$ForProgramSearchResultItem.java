/*
 * Creates the cell decorator for program search result items. It takes a live channel name flag
 * plus the analytics page name and cell source.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

public interface CellDecoratorFactories$ForProgramSearchResultItem {
    CellDecorator<ProgramSearchResultItem> createForProgramSearchResultItem(boolean showLiveChannelName, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, String fonseAnalyticsEventCellSource);
}
