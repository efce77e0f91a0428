/*
 * Shows a TvShowCell as a text-only row with a title and two lines of detail, adding a
 * recording-state icon after the title for ProgramCells. It loads no images, so unbind only clears
 * the three texts.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.TvShowCell;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ShowtimeCellViewHolder extends CellViewHolder<TvShowCell>
{

    public static ShowtimeCellViewHolder newInstance(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_cell_showtime, parent, false);
        return new ShowtimeCellViewHolder(itemView);
    }

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.text1)
    TextView text1;

    @BindView(R.id.text2)
    TextView text2;

    /**
     * Private so rows are built only through newInstance from the showtime layout.
     */
    private ShowtimeCellViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(TvShowCell asset, SCRATCHSubscriptionManager localSubscriptionManager)
    {
        this.cellPresenter.bindCellText(this.title, asset.getTitleText());
        this.cellPresenter.bindCellText(this.text1, asset.getText1());
        this.cellPresenter.bindCellText(this.text2, asset.getText2());
        // Other TvShowCells skip the icon step and keep the title's existing compound drawables.
        if(asset instanceof ProgramCell)
        {
            ProgramCell program = (ProgramCell) asset;
            this.cellPresenter.bindCellRecordingStateText(this.title, program.getRecordingState());
        }
    }

    @Override
    public void doUnbind()
    {
        // Clearing the text leaves any recording icon in place until a ProgramCell bind replaces
        // it.
        this.title.setText(null);
        this.text1.setText(null);
        this.text2.setText(null);
    }
}
