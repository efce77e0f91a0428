/*
 * Shows an asset row like AssetCellViewHolder, reusing its layout and bindings, and adds a
 * recording-state icon after the title when the cell is a ProgramCell.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class RecordingCellViewHolder extends AssetCellViewHolder
{
    public static CellViewHolder newInstance(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_cell_asset, parent, false);
        return new RecordingCellViewHolder(itemView);
    }

    private RecordingCellViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(AssetCell asset, SCRATCHSubscriptionManager localSubscriptionManager)
    {
        // The parent bind runs first so the title text is set before the icon is added.
        super.doBind(asset, localSubscriptionManager);
        // Cells that are not ProgramCells skip the icon step, leaving the title's compound
        // drawables untouched.
        if(asset instanceof ProgramCell)
        {
            ProgramCell program = (ProgramCell) asset;
            this.cellPresenter.bindCellRecordingStateText(this.title, program.getRecordingState());
        }
    }
}
