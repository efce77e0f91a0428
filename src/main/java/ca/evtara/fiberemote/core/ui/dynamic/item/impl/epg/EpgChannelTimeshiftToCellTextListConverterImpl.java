/*
 * Produces a two-cell text list for a timeshifted program. The title line places the season and
 * episode number ahead of the program title, and the details line holds the start date relative to
 * now plus the episode title. from combines the schedule item and program detail streams and
 * switch-maps each combined value through AsCellTextList, which looks values up by their source
 * stream. Nothing is emitted until the schedule item succeeds; missing detail only drops the
 * episode parts.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Arrays;
import java.util.List;

public class EpgChannelTimeshiftToCellTextListConverterImpl implements EpgChannelTimeshiftToCellTextListConverter {

    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;

    public EpgChannelTimeshiftToCellTextListConverterImpl(DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible) {
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
    }

    @Override
    public SCRATCHObservable<List<CellText>> from(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItemObservable, SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable) {
        // A new combined stream is built per call, and AsCellTextList receives the same observable
        // instances because LatestValues is queried by stream instance. With switchMap, each
        // combined value replaces the previous inner stream.
        return new SCRATCHObservableCombineLatest.Builder().append(scheduleItemObservable).append(programDetailObservable).buildEx()
                .switchMap(new AsCellTextList(dateProvider, dateFormatter, dateFormatterAccessible, scheduleItemObservable, programDetailObservable));
    }

    /**
     * Holds the date provider and both formatters, plus the two source streams that serve as
     * lookup keys into LatestValues.
     */
    private static class AsCellTextList implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<List<CellText>>> {

        private final DateProvider dateProvider;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;
        private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItemObservable;
        private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;

        AsCellTextList(DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible, SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItemObservable, SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable) {
            this.dateProvider = dateProvider;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
            this.scheduleItemObservable = scheduleItemObservable;
            this.programDetailObservable = programDetailObservable;
        }

        @Override
        public SCRATCHObservable<List<CellText>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<EpgScheduleItem> scheduleItemData = latestValues.from(scheduleItemObservable);
            SCRATCHStateData<ProgramDetail> programDetailData = latestValues.from(programDetailObservable);
            // Only a successful schedule produces output; pending or failed detail becomes null,
            // so a list still emits with schedule data alone.
            if (scheduleItemData.isSuccess()) {
                EpgScheduleItem scheduleItem = scheduleItemData.getNonNullData();
                ProgramDetail programDetail = programDetailData.isSuccess() ? programDetailData.getData() : null;
                // Always exactly two cells, title line first, each given 1.
                return SCRATCHObservables.just(Arrays.asList(formatFirstLine(scheduleItem, programDetail), formatSecondLine(scheduleItem, programDetail)));
            } else {
                // Emit nothing until the schedule item is available
                return SCRATCHObservables.never();
            }
        }

        /**
         * With detail present, the short season and episode number is joined before the title with
         * the dot separator; without detail, episodeNumber stays null in the joined list.
         */
        private CellText formatFirstLine(EpgScheduleItem scheduleItem, ProgramDetail programDetail) {
            String title = scheduleItem.getTitle();
            String episodeNumber = null;
            String accessibleEpisodeNumber = null;
            if (programDetail != null) {
                episodeNumber = ProgramUtils.formatSeriesEpisodeNumberShort(programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());
                accessibleEpisodeNumber = ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());
            }
            String formattedTitle = StringUtils.joinStringsWithDotSeparator(Arrays.asList(episodeNumber, title));
            String accessibleTitle = StringUtils.joinStringsWithCommaSeparator(Arrays.asList(accessibleEpisodeNumber, title));
            return new CellTextImpl(formattedTitle, accessibleTitle, CellText.Style.TITLE, 1);
        }

        private CellText formatSecondLine(EpgScheduleItem scheduleItem, ProgramDetail programDetail) {
            // The current time is read once per apply, so the relative date text only changes when
            // either input emits again.
            KompatInstant currentDate = dateProvider.now();
            KompatInstant startDate = scheduleItem.getStartDate();
            // Visual and spoken dates use different formatters and formats, short versus long
            // month, against the same pair of instants.
            String formattedDate = DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, currentDate, startDate, DateFormatter.DateFormat.SHORT_MONTH_LONG_DAY);
            String accessibleFormattedDate = DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, currentDate, startDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
            // Without detail the episode title is null, leaving the formatted date as the only
            // real part of the join.
            String episodeTitle = programDetail != null ? programDetail.getEpisodeTitle() : null;
            String date = StringUtils.joinStringsWithDotSeparator(Arrays.asList(formattedDate, episodeTitle));
            String accessibleDate = StringUtils.joinStringsWithCommaSeparator(Arrays.asList(accessibleFormattedDate, episodeTitle));
            return new CellTextImpl(date, accessibleDate, CellText.Style.DETAILS, 1);
        }
    }
}
