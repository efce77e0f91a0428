/*
 * Assigns the person holder's portrait and two text views by ID on construction, and nulls them on
 * unbind, which may run only once.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class PersonCellViewHolder_ViewBinding implements Unbinder
{
    private PersonCellViewHolder target;

    public PersonCellViewHolder_ViewBinding(PersonCellViewHolder target, View source)
    {
        this.target = target;

        // Each lookup throws if its ID is missing from the row or the view has another class.
        target.artwork = Utils.findRequiredViewAsType(source, R.id.artwork, "field 'artwork'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    }

    @Override
    public void unbind()
    {
        PersonCellViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a repeated unbind throw.
        this.target = null;

        target.artwork = null;
        target.title = null;
        target.text1 = null;
    }
}
