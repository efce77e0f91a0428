/*
 * Holds a section header row in a RecyclerView: newInstance inflates the header layout, the
 * constructor binds its title view by ID, and bind sets the title text.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

public class CellHeaderViewHolder extends RecyclerView.ViewHolder
{

    /**
     * Inflates with attachToRoot false, leaving attachment to the RecyclerView.
     */
    public static CellHeaderViewHolder newInstance(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_cell_header, parent, false);
        return new CellHeaderViewHolder(itemView);
    }

    @BindView(R.id.item_header_title)
    TextView headerTitle;

    private CellHeaderViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Passing null shows an empty title.
     */
    public void bind(String headerTitleString)
    {
        this.headerTitle.setText(headerTitleString);
    }
}
