/*
 * Turns a stream of schedule item states into cell text lines: a title line, then a details line
 * with the program start date formatted relative to the current date. The from method maps each
 * state through OnScheduleChange, which holds the date provider and both formatters, and then
 * drops consecutive equal lists. Any state that is not a success produces one empty title line
 * instead.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

public final class ListEpgScheduleToCellTextListObservable {

    public static SCRATCHObservable<List<CellText>> from(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> epgScheduleItemObservable,
            SCRATCHDateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible) {
        // distinctUntilChanged compares each new list with the previous one, so list and
        // CellTextImpl equality decide whether an update is emitted again.
        return epgScheduleItemObservable.map(
                new OnScheduleChange(dateProvider, dateFormatter, dateFormatterAccessible)).distinctUntilChanged();
    }

    /**
     * Holds the date provider and formatters so every mapped state is formatted against the same
     * sources.
     */
    private static class OnScheduleChange implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItem>, List<CellText>> {

        private final SCRATCHDateProvider dateProvider;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;

        private OnScheduleChange(SCRATCHDateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible) {
            this.dateProvider = dateProvider;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
        }

        @Override
        public List<CellText> apply(SCRATCHStateData<EpgScheduleItem> value) {
            List<CellText> result = new ArrayList<CellText>();
            // Pending and error states both take this branch, so the cell keeps a placeholder
            // title line rather than showing an empty list.
            if (!value.isSuccess()) {
                result.add(new CellTextImpl("", CellText.Style.TITLE, 2));
            } else {
                // Only success states reach here, and getNonNullData is used on them.
                addProgramDetailData(value.getNonNullData(), result);
            }
            return result;
        }

        /**
         * Appends exactly two lines in order: the title, then the start date. The date line also
         * carries an accessible description.
         */
        private void addProgramDetailData(EpgScheduleItem epgScheduleEntry, List<CellText> cellTextList) {
            cellTextList.add(new CellTextImpl(epgScheduleEntry.getTitle(), CellText.Style.TITLE, 1));
            // The visible text and the accessible text use the same format, start date and date
            // provider, so both describe the same moment.
            ProgramStartDateFormatting format = ProgramStartDateFormatting.RELATIVE_DATE_AND_TIME;
            String formattedDate = format.formatDate(epgScheduleEntry.getStartDate(), dateProvider, dateFormatter);
            String formattedAccessibilityDate = format.formatDateAccessibleDescription(epgScheduleEntry.getStartDate(), dateProvider,
                    dateFormatterAccessible);
            cellTextList.add(new CellTextImpl(formattedDate, formattedAccessibilityDate, CellText.Style.DETAILS, 1));
        }

    }

}
