/*
 * Turns a channel into the two text lines of a series result cell: the series title in TITLE
 * style, then the channel number in DETAILS style with its accessible wording.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.ArrayList;
import java.util.List;

public class SeriesSearchResultItemToCellTextListAdapter implements SCRATCHFunction<EpgChannel, List<CellText>> {
    private final SeriesSearchResultItem seriesSearchResultItem;

    SeriesSearchResultItemToCellTextListAdapter(SeriesSearchResultItem seriesSearchResultItem) {
        this.seriesSearchResultItem = seriesSearchResultItem;
    }

    @Override
    public List<CellText> apply(EpgChannel channel) {
        // A new list on each call, so no caller shares lines with another emission.
        List<CellText> lines = new ArrayList<CellText>();
        lines.add(new CellTextImpl(seriesSearchResultItem.getTitle(),
                CellText.Style.TITLE,
                2));
        // The channel number goes in twice: the formatted number for display and the accessible
        // number for screen readers.
        lines.add(new CellTextImpl(channel.getFormattedDisplayNumber(), channel.getFormattedAccessibleDescriptionNumber(), CellText.Style.DETAILS, 1));
        return lines;
    }
}
