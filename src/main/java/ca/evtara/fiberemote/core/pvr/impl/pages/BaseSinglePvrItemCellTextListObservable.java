/*
 * Builds the text lines for the cell of a single recording. When subscribed, it listens to a
 * program-detail state stream. Each update produces up to two title lines from the formatter plus
 * a start-date details line. Show type, titles and season and episode numbers come from the
 * program details when they loaded. Otherwise they come from the recording item, with season and
 * episode set to 0.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class BaseSinglePvrItemCellTextListObservable extends SCRATCHColdObservable<List<CellText>> {

    private final BaseSinglePvrItem pvrItem;
    private final ProgramCellTextLinesFormatter programCellTextLinesFormatter;
    private final ProgramStartDateFormatting startDateFormatting;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;

    public BaseSinglePvrItemCellTextListObservable(BaseSinglePvrItem pvrItem,
                                                   SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
                                                   ProgramCellTextLinesFormatter programCellTextLinesFormatter,
                                                   ProgramStartDateFormatting startDateFormatting,
                                                   SCRATCHDateProvider dateProvider,
                                                   DateFormatter dateFormatter,
                                                   DateFormatterAccessible dateFormatterAccessible) {
        this.pvrItem = pvrItem;
        this.programCellTextLinesFormatter = programCellTextLinesFormatter;
        this.programDetailObservable = programDetailObservable;
        this.startDateFormatting = startDateFormatting;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {

        programDetailObservable.subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHStateData<ProgramDetail>>() {
            @Override
            public void accept(SCRATCHStateData<ProgramDetail> data) {
                ShowType showType;
                String seriesTitle;
                String episodeTitle;
                int seasonNumber;
                int episodeNumber;
                // Only a success state uses the details; pending and error states both use the
                // recording's own fields.
                if (data.isSuccess()) {
                    ProgramDetail programDetail = data.getData();
                    showType = programDetail.getShowType();
                    seriesTitle = programDetail.getTitle();
                    episodeTitle = programDetail.getEpisodeTitle();
                    seasonNumber = programDetail.getSeasonNumber();
                    episodeNumber = programDetail.getEpisodeNumber();
                } else {
                    showType = pvrItem.getShowType();
                    seriesTitle = pvrItem.getTitle();
                    episodeTitle = pvrItem.getEpisodeTitle();
                    // The recording item supplies no season or episode here, so both are given to
                    // the formatter as 0.
                    seasonNumber = 0;
                    episodeNumber = 0;
                }
                // This list is extended below, so the formatter must return a mutable list.
                List<CellText> cellTexts = programCellTextLinesFormatter.generateLines(showType, seriesTitle, episodeTitle, seasonNumber, episodeNumber);

                // Fails if the formatter produced more than two lines, which keeps the total at
                // three or fewer once the date line is added.
                Validate.isTrue(cellTexts.size() <= 2);
                // The start date always comes from the recording item, even when details loaded.
                // It is formatted once for display and once, with the accessible formatter, as its
                // spoken description.
                String startDate = startDateFormatting.formatDate(pvrItem.getStartDate(), dateProvider, dateFormatter);
                String startDateAccessible = startDateFormatting.formatDateAccessibleDescription(pvrItem.getStartDate(), dateProvider, dateFormatterAccessible);
                // The date line always goes last, below the title lines.
                cellTexts.add(new CellTextImpl(startDate, startDateAccessible, CellText.Style.DETAILS, 1));
                notifyEventIfChanged(cellTexts);
            }
        });
    }
}
