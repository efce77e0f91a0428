/*
 * Lists recordings with RecordingCellViewHolder rows, grouped under a localized TV shows or movies
 * header chosen from each asset cell's show type. Other show types and cells that are not asset
 * cells get a null title, so they fall under no header.
 */
package ca.evtara.fiberemote.card.sections.cell.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.card.sections.cell.CellViewHolder;
import ca.evtara.fiberemote.card.sections.cell.RecordingCellViewHolder;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class RecordingsCellsAdapter extends CellsAdapter {

    public RecordingsCellsAdapter(SCRATCHSubscriptionManager subscriptionManager,
                                  SectionLoader sectionLoader,
                                  List<Cell> cells) {
        super(subscriptionManager, sectionLoader, cells);
    }

    @Override
    protected CellViewHolder doCreateViewHolder(ViewGroup parent) {
        return RecordingCellViewHolder.newInstance(parent);
    }

    @Nullable
    @Override
    protected String getHeaderTitle(int itemPosition) {
        Cell cell = cells.get(itemPosition);
        if (cell instanceof AssetCell) {
            AssetCell assetCell = (AssetCell) cell;
            ShowType showType = assetCell.getShowType();
            // The show type must not be null, because a switch on a null enum throws
            // NullPointerException. Show types other than TV_SHOW and MOVIE match no case and
            // reach the null return below.
            switch (showType) {
                case TV_SHOW:
                    return CoreLocalizedStrings.RECORDINGS_GROUP_TV_SHOWS.get();
                case MOVIE:
                    return CoreLocalizedStrings.RECORDINGS_GROUP_MOVIES.get();
            }
        }
        return null;
    }
}
