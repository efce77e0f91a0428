/*
 * Lists asset cells with AssetCellViewHolder rows, reading each row's header title from a
 * caller-supplied list that runs parallel to the cells.
 */
package ca.evtara.fiberemote.card.sections.cell.adapter;

import android.view.ViewGroup;

import ca.evtara.fiberemote.card.sections.cell.AssetCellViewHolder;
import ca.evtara.fiberemote.card.sections.cell.CellViewHolder;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class VodAssetCellsAdapter extends CellsAdapter {

    /**
     * Entry i is the header for cell i. A null or empty entry means no header, and equal
     * neighbouring entries share one header.
     */
    private List<String> headers;

    public VodAssetCellsAdapter(SCRATCHSubscriptionManager subscriptionManager,
                                SectionLoader sectionLoader,
                                List<Cell> cells,
                                List<String> headers) {
        super(subscriptionManager, sectionLoader, cells);
        this.headers = headers;
    }

    @Override
    protected CellViewHolder doCreateViewHolder(ViewGroup parent) {
        return AssetCellViewHolder.newInstance(parent);
    }

    @Override
    protected String getHeaderTitle(int itemPosition) {
        // The headers list must be at least as long as the cell list, or this throws
        // IndexOutOfBoundsException for the later positions.
        return headers.get(itemPosition);
    }

}
