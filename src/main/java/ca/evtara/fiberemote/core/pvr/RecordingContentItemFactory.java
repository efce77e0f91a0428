/*
 * Builds display content items for recordings, either one item per single PVR item or one item per
 * group of recorded recordings. Both methods take a text-line formatter, an analytics page name
 * and a flag saying whether the item sits inside a series group.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;

public interface RecordingContentItemFactory {

    ContentItem newSingleRecordingContentItem(BaseSinglePvrItem pvrItem,
                                              ProgramCellTextLinesFormatter textLinesFormatter,
                                              ProgramStartDateFormatting programStartDateFormatting,
                                              FonseAnalyticsEventPageName pageName,
                                              boolean partOfSeriesGroup);

    /**
     * Unlike the single-item method, this takes no start-date formatting, and the group holds
     * recorded recordings only.
     */
    ContentItem newSeriesRecordingContentItem(PvrRecordingsGroup<PvrRecordedRecording> pvrRecordingsGroup,
                                              ProgramCellTextLinesFormatter textLinesFormatter,
                                              FonseAnalyticsEventPageName pageName,
                                              boolean partOfSeriesGroup);
}
