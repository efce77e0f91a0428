/*
 * Lists program cells with AssetCellViewHolder rows, grouped under headers built from each
 * program's start date, formatted against the current time. Consecutive programs whose formatted
 * dates match get the same header id, so they sit under one header.
 */
package ca.evtara.fiberemote.card.sections.cell.adapter;

import android.view.ViewGroup;

import ca.evtara.fiberemote.card.sections.cell.AssetCellViewHolder;
import ca.evtara.fiberemote.card.sections.cell.CellViewHolder;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class ProgramsCellsAdapter extends CellsAdapter {

    /**
     * Supplies the current time passed to the date formatting on each header lookup.
     */
    private final DateProvider dateProvider;

    public ProgramsCellsAdapter(SCRATCHSubscriptionManager subscriptionManager,
                                DateProvider dateProvider,
                                SectionLoader sectionLoader,
                                List<Cell> cells) {
        super(subscriptionManager, sectionLoader, cells);
        this.dateProvider = dateProvider;
    }

    @Override
    protected CellViewHolder doCreateViewHolder(ViewGroup parent) {
        return AssetCellViewHolder.newInstance(parent);
    }

    @Override
    protected String getHeaderTitle(int itemPosition) {
        Cell cell = cells.get(itemPosition);
        if (cell instanceof ProgramCell) {
            ProgramCell programCell = (ProgramCell) cell;
            // The title is computed from dateProvider.now() at each call rather than stored, so
            // both the header id and the header text are derived against the time of that call.
            return EpgUtil.getFormattedDateForShowtimeSection(dateProvider.now(), programCell.getStartDate());
        }
        // Cells that are not ProgramCell get no header.
        return null;
    }

}
