/*
 * Builds the observable list of text lines shown in a recording's download cell. The public
 * factory maps each program-detail state from the caller's observable through a Mapper that holds
 * the recording and the formatting helpers, then drops emissions equal to the previous list. Title
 * lines come from the program detail once it has loaded successfully and from the recording asset
 * otherwise. A start-date line built from the recording is always appended last.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetailExcerpt;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

final class RecordingAssetCellTextListObservable {

    public static SCRATCHObservable<List<CellText>> from(RecordingAsset recordingAsset,
                                                  SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailStateDataObservable,
                                                  ProgramCellTextLinesFormatter programCellTextLinesFormatter,
                                                  ProgramStartDateFormatting startDateFormatting,
                                                  SCRATCHDateProvider dateProvider,
                                                  DateFormatter dateFormatter,
                                                  DateFormatterAccessible dateFormatterAccessible) {
        // Each new program-detail state produces a fresh list. distinctUntilChanged keeps
        // subscribers from being notified when that list equals the one emitted before, for
        // example when a repeated non-success state rebuilds the same fallback lines.
        return programDetailStateDataObservable.map(new Mapper(recordingAsset, programCellTextLinesFormatter, startDateFormatting, dateProvider, dateFormatter, dateFormatterAccessible)).distinctUntilChanged();
    }

    /**
     * Holds only its constructor arguments, so one instance can map any number of states, and each
     * apply call reads every field afresh.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, List<CellText>> {

        private final RecordingAsset recordingAsset;
        private final ProgramCellTextLinesFormatter programCellTextLinesFormatter;
        private final ProgramStartDateFormatting startDateFormatting;
        private final SCRATCHDateProvider dateProvider;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;

        public Mapper(RecordingAsset recordingAsset,
                      ProgramCellTextLinesFormatter programCellTextLinesFormatter,
                      ProgramStartDateFormatting startDateFormatting,
                      SCRATCHDateProvider dateProvider,
                      DateFormatter dateFormatter,
                      DateFormatterAccessible dateFormatterAccessible) {
            this.recordingAsset = recordingAsset;
            this.programCellTextLinesFormatter = programCellTextLinesFormatter;
            this.startDateFormatting = startDateFormatting;
            this.dateProvider = dateProvider;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
        }

        @Override
        public List<CellText> apply(SCRATCHStateData<ProgramDetail> input) {
            String episodeTitle;
            int seasonNumber;
            int episodeNumber;
            ShowType showType;
            String title;
            // Any state other than success falls back to what the recording asset itself carries,
            // so the cell still shows a title before or without program detail.
            if (input.isSuccess()) {
                ProgramDetailExcerpt programDetail = input.getNonNullData();
                showType = programDetail.getShowType();
                title = programDetail.getTitle();
                episodeTitle = programDetail.getEpisodeTitle();
                seasonNumber = programDetail.getSeasonNumber();
                episodeNumber = programDetail.getEpisodeNumber();
            } else {
                showType = recordingAsset.getShowType();
                title = recordingAsset.getTitle();
                episodeTitle = recordingAsset.getEpisodeTitle();
                // The asset path supplies no season or episode numbers, so both are passed to the
                // formatter as zero.
                seasonNumber = 0;
                episodeNumber = 0;
            }

            List<CellText> lines = programCellTextLinesFormatter.generateLines(showType, title, episodeTitle, seasonNumber, episodeNumber);
            // The formatter must return at most two lines, which leaves the date line as at most
            // the third entry. The returned list must also accept add, since the date line is
            // appended to it in place.
            Validate.isTrue(lines.size() <= 2);
            // Both the visible and the accessible date strings come from the recording's own start
            // date, not from the program detail, so they are the same in either branch above.
            String startDateString = startDateFormatting.formatDate(recordingAsset.getStartDate(), dateProvider, dateFormatter);
            String startDateAccessibleDescriptionString = startDateFormatting.formatDateAccessibleDescription(recordingAsset.getStartDate(), dateProvider, dateFormatterAccessible);
            // Appended after the title lines in the DETAILS style, so with a two-line title the
            // date becomes the third entry.
            lines.add(new CellTextImpl(startDateString, startDateAccessibleDescriptionString, CellText.Style.DETAILS, 1));
            return lines;
        }
    }
}
