/*
 * Works like ProgramsCellsAdapter and keeps its start-date headers, but rows use
 * ShowtimeCellViewHolder.
 */
package ca.evtara.fiberemote.card.sections.cell.adapter;

import android.view.ViewGroup;

import ca.evtara.fiberemote.card.sections.cell.CellViewHolder;
import ca.evtara.fiberemote.card.sections.cell.ShowtimeCellViewHolder;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class ShowtimeCellsAdapter extends ProgramsCellsAdapter {

    /**
     * The date provider comes first here, unlike in the parent constructor. The super call puts
     * the arguments back into the parent's order.
     */
    public ShowtimeCellsAdapter(DateProvider dateProvider,
                                SCRATCHSubscriptionManager subscriptionManager,
                                SectionLoader sectionLoader,
                                List<Cell> cells) {
        super(subscriptionManager, dateProvider, sectionLoader, cells);
    }

    @Override
    protected CellViewHolder doCreateViewHolder(ViewGroup parent) {
        return ShowtimeCellViewHolder.newInstance(parent);
    }

}
