/*
 * Assigns the header holder's title view by ID on construction and nulls it on unbind.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class CellHeaderViewHolder_ViewBinding implements Unbinder
{
    private CellHeaderViewHolder target;

    public CellHeaderViewHolder_ViewBinding(CellHeaderViewHolder target, View source)
    {
        this.target = target;

        // Throws if the layout lacks a TextView with this ID.
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.item_header_title, "field 'headerTitle'", TextView.class);
    }

    @Override
    public void unbind()
    {
        // Nulling target before clearing the field makes any later unbind call fail with
        // IllegalStateException.
        CellHeaderViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.headerTitle = null;
    }
}
