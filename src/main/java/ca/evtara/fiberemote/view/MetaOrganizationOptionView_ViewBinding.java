/*
 * Finds the logo image in the source view and stores it on the target, failing if it is missing or
 * is not an ImageView. unbind nulls the field and may run only once.
 */
package ca.evtara.fiberemote.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MetaOrganizationOptionView_ViewBinding implements Unbinder
{
    private MetaOrganizationOptionView target;

    public MetaOrganizationOptionView_ViewBinding(MetaOrganizationOptionView target, View source)
    {
        this.target = target;

        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        MetaOrganizationOptionView target = this.target;
        // A repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logo = null;
    }
}
