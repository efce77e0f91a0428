/*
 * Turns a channel into the text lines of a program result cell. A shared adaptor builds the lines
 * for title, channel number and episode details, and then one more details line is appended with
 * the airing's start date relative to now. The current time, the date formatter and the accessible
 * formatter all come from the global EnvironmentFactory.currentEnvironment instead of being
 * injected.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.AssetToCellWithChannelTextListAdaptor;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class ProgramSearchResultItemToCellTextListAdapter implements SCRATCHFunction<EpgChannel, List<CellText>> {
    private final ProgramSearchResultItem programSearchResultItem;

    ProgramSearchResultItemToCellTextListAdapter(ProgramSearchResultItem programSearchResultItem) {
        this.programSearchResultItem = programSearchResultItem;
    }

    @Override
    public List<CellText> apply(EpgChannel channel) {
        // The lines.add call below needs this returned list to accept more elements.
        List<CellText> lines = new AssetToCellWithChannelTextListAdaptor(programSearchResultItem.getTitle(),
                channel.getFormattedDisplayNumber(),
                channel.getFormattedAccessibleDescriptionNumber(),
                programSearchResultItem.getEpisodeTitle(),
                programSearchResultItem.getSeasonNumber(),
                programSearchResultItem.getEpisodeNumber())
                .transform(1);

        // Read once so that the visible and the accessible date strings are both relative to the
        // same instant.
        KompatInstant now = EnvironmentFactory.currentEnvironment.provideDateProvider().now();
        KompatInstant startDate = programSearchResultItem.getStartDate();
        String relativeDate = DateFormatterUtils.formatRelativeDateAndTime(EnvironmentFactory.currentEnvironment.provideDateFormatter(),
                now, startDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
        String accessibleRelativeDate = DateFormatterUtils.formatRelativeDateAndTime(EnvironmentFactory.currentEnvironment
                .provideDateFormatterAccessible(), now, startDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
        // Appended last, so the relative date is always the final line after the adaptor's lines.
        lines.add(new CellTextImpl(relativeDate, accessibleRelativeDate, CellText.Style.DETAILS, 1));
        return lines;
    }
}
