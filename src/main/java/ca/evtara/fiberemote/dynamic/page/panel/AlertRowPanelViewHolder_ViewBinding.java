/*
 * Binds and releases the alert row holder's icon, message and buttons container. The constructor
 * looks each view up by id in source and throws if one is missing or of another type. unbind
 * clears the three fields and its own target, so a second call throws because the target is
 * already null.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlertRowPanelViewHolder_ViewBinding implements Unbinder
{
    private AlertRowPanelViewHolder target;

    public AlertRowPanelViewHolder_ViewBinding(AlertRowPanelViewHolder target, View source)
    {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.message = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.message, "field 'message'", TextView.class);
        target.buttonsContainer = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        // Copying to a local lets the method clear this.target first and still reach the holder.
        AlertRowPanelViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.icon = null;
        target.message = null;
        target.buttonsContainer = null;
    }
}
