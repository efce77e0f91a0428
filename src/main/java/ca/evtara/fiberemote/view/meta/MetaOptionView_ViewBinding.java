/*
 * Fills the title, subtitle and startIcon fields of a MetaOptionView from the views under a source
 * view, and clears them again on unbind. ButterKnife creates this class when the view calls bind.
 */
package ca.evtara.fiberemote.view.meta;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MetaOptionView_ViewBinding implements Unbinder
{
    private MetaOptionView target;

    public MetaOptionView_ViewBinding(MetaOptionView target, View source)
    {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'",
                TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.subtitle,
                "field 'subtitle'", TextView.class);
        target.startIcon = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.start_icon,
                "field 'startIcon'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        MetaOptionView target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.subtitle = null;
        target.startIcon = null;
    }
}
