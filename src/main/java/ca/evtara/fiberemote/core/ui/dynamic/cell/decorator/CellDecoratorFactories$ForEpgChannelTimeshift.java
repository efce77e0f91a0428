/*
 * Creates the cell decorator for EPG channel timeshift items. It takes a navigation strategy, the
 * analytics page name and cell source, and a flag for showing the cell subtitle.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;

public interface CellDecoratorFactories$ForEpgChannelTimeshift {
    CellDecorator<EpgChannelTimeshift> createForEpgChannelTimeShift(CellDecoratorFactories$NavigationStrategy navigationStrategy, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, String fonseAnalyticsEventCellSource, boolean showCellSubtitle);
}
