/*
 * Lists people as cells with PersonCellViewHolder rows and no section headers. The header title is
 * null for every position, so getHeaderId returns -1 for all items and no header holder is ever
 * bound.
 */
package ca.evtara.fiberemote.card.sections.cell.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.card.sections.cell.CellViewHolder;
import ca.evtara.fiberemote.card.sections.cell.PersonCellViewHolder;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class PersonsCellAdapter extends CellsAdapter {

    public PersonsCellAdapter(SCRATCHSubscriptionManager subscriptionManager,
                              SectionLoader sectionLoader,
                              List<Cell> cells) {
        super(subscriptionManager, sectionLoader, cells);
    }

    @Override
    protected CellViewHolder doCreateViewHolder(ViewGroup parent) {
        return PersonCellViewHolder.newInstance(parent);
    }

    @Nullable
    @Override
    protected String getHeaderTitle(int itemPosition) {
        // Ignores both the position and the cell contents.
        return null;
    }
}
