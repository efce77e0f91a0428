/*
 * Generated ButterKnife binding for the single row holder: it assigns the title container, the
 * title and the row container from the inflated view, and unbind clears all three.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SingleRowPanelViewHolder_ViewBinding implements Unbinder
{
    private SingleRowPanelViewHolder target;

    public SingleRowPanelViewHolder_ViewBinding(SingleRowPanelViewHolder target, View source)
    {
        this.target = target;

        // Each lookup is required, so inflating a layout without one of these ids fails with an
        // exception that names the field.
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", FrameLayout.class);
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.rowContainer = Utils.findRequiredViewAsType(source, R.id.row_container, "field 'rowContainer'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        SingleRowPanelViewHolder target = this.target;
        // Unbinding twice throws, since the first call clears the target reference.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleContainer = null;
        target.title = null;
        target.rowContainer = null;
    }
}
