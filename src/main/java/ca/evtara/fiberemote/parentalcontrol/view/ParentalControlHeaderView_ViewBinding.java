/*
 * Assigns the header view's three Butter Knife fields by looking up their ids in source and
 * casting them to the declared types. findRequiredViewAsType fails with an exception if a view is
 * missing or has another type.
 */
package ca.evtara.fiberemote.parentalcontrol.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ParentalControlHeaderView_ViewBinding implements Unbinder
{
    private ParentalControlHeaderView target;

    public ParentalControlHeaderView_ViewBinding(ParentalControlHeaderView target, View source)
    {
        this.target = target;

        target.thisDeviceHeader = Utils.findRequiredViewAsType(source, R.id.parental_control_device_header, "field 'thisDeviceHeader'", LinearLayout.class);
        target.tvAccountHeaderText = Utils.findRequiredViewAsType(source, R.id.parental_control_tv_account_header_text, "field 'tvAccountHeaderText'", TextView.class);
        target.tvAccountHeaderImage = Utils.findRequiredViewAsType(source, R.id.parental_control_tv_account_header_image, "field 'tvAccountHeaderImage'", ImageView.class);
    }

    /**
     * The body is empty, so the bound fields and target stay set after unbind.
     */
    @Override
    @CallSuper
    public void unbind()
    {
    }
}
