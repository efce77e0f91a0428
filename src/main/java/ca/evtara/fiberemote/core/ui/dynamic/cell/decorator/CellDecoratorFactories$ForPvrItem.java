/*
 * Creates the cell decorator for PVR items. It takes a title text formatter, a start date format,
 * a recording status text flag, and the analytics page name and cell source.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;

public interface CellDecoratorFactories$ForPvrItem {
    CellDecorator<BaseSinglePvrItem> createForPvrItems(ProgramCellTextLinesFormatter titleFormatter, ProgramStartDateFormatting format, boolean showRecordingStatusText, FonseAnalyticsEventPageName fonseAnalyticsEventPageName, String fonseAnalyticsEventCellSource);
}
