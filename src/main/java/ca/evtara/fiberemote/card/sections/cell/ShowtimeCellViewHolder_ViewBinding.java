/*
 * Assigns the showtime holder's title and two text views by ID on construction and nulls them on
 * unbind, which may run only once.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowtimeCellViewHolder_ViewBinding implements Unbinder
{
    private ShowtimeCellViewHolder target;

    public ShowtimeCellViewHolder_ViewBinding(ShowtimeCellViewHolder target, View source)
    {
        this.target = target;


        // The title and text2 IDs come from the imported butterknife R, while text1 uses the app's
        // R class; each lookup throws if its view is missing or of another class.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.text1 = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.text1, "field 'text1'", TextView.class);
        target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ShowtimeCellViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.text1 = null;
        target.text2 = null;
    }
}
