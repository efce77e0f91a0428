/*
 * Turns program details into the text lines for a cell that stands for a grouped TV series
 * recording. When subscribed, it listens to a program-detail state stream. On each update it
 * builds the title lines and then adds one details line showing the number of grouped episodes.
 * The title comes from the program details when they loaded, and from the recording item
 * otherwise.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class BaseGroupedTvSeriesCellTextListObservable extends SCRATCHColdObservable<List<CellText>> {

    private final BaseSinglePvrItem pvrItem;
    private final ProgramCellTextLinesFormatter programCellTextLinesFormatter;
    private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;
    private final int groupedEpisodeCount;

    public BaseGroupedTvSeriesCellTextListObservable(BaseSinglePvrItem pvrItem, SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable, ProgramCellTextLinesFormatter programCellTextLinesFormatter, int groupedEpisodeCount) {
        this.pvrItem = pvrItem;
        this.programCellTextLinesFormatter = programCellTextLinesFormatter;
        this.programDetailObservable = programDetailObservable;
        this.groupedEpisodeCount = groupedEpisodeCount;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {

        // The subscription is registered with the manager passed to connect, so its lifetime
        // follows that manager rather than this object.
        programDetailObservable.subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHStateData<ProgramDetail>>() {
            @Override
            public void accept(SCRATCHStateData<ProgramDetail> data) {
                String title;
                // Any state other than success, including pending, falls back to the recording's
                // own title, so a line is produced even before or without details.
                if (data.isSuccess()) {
                    title = data.getData().getTitle();
                } else {
                    title = pvrItem.getTitle();
                }
                // The formatter's list is extended in place below, so it must return a mutable
                // list; an immutable one would make add throw UnsupportedOperationException.
                List<CellText> cellTexts = programCellTextLinesFormatter.generateLines(title);
                // groupedEpisodeCount is given to the formatter twice, next to both the singular
                // and the plural episode string keys.
                String groupedEpisodeCountText = PluralStringFormatter.getFormatted(CoreLocalizedStrings.RECORDINGS_SERIES_EPISODES_SINGULAR, CoreLocalizedStrings.RECORDINGS_SERIES_EPISODES_PLURAL, groupedEpisodeCount, groupedEpisodeCount);
                // The count line always goes last, after however many title lines the formatter
                // produced.
                cellTexts.add(new CellTextImpl(groupedEpisodeCountText, CellText.Style.DETAILS, 1));
                notifyEventIfChanged(cellTexts);
            }
        });
    }
}
