/*
 * Finds the five views of the space usage layout inside the source view, checks each one's type,
 * and stores them on the target's public fields. unbind nulls all five fields and may run only
 * once.
 */
package ca.evtara.fiberemote.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class DeviceSpaceUsageView_ViewBinding implements Unbinder
{
    private DeviceSpaceUsageView target;

    public DeviceSpaceUsageView_ViewBinding(DeviceSpaceUsageView target, View source)
    {
        this.target = target;

        // Each lookup is required, so a missing id or a view of the wrong class fails while
        // binding.
        target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_space_usage_device_name_text, "field 'deviceNameTextView'", TextView.class);
        target.usedTextView = Utils.findRequiredViewAsType(source, R.id.device_space_usage_used_text, "field 'usedTextView'", TextView.class);
        target.appTextView = Utils.findRequiredViewAsType(source, R.id.device_space_usage_app_text, "field 'appTextView'", TextView.class);
        target.freeTextView = Utils.findRequiredViewAsType(source, R.id.device_space_usage_free_text, "field 'freeTextView'", TextView.class);
        // The progress bar container must be a LinearLayout.
        target.spaceUsageProgressBarLinearLayout = Utils.findRequiredViewAsType(source, R.id.space_usage_progress_bar, "field 'spaceUsageProgressBarLinearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        DeviceSpaceUsageView target = this.target;
        // A second unbind throws IllegalStateException instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All five fields are nulled so the target no longer holds the inflated views.
        target.deviceNameTextView = null;
        target.usedTextView = null;
        target.appTextView = null;
        target.freeTextView = null;
        target.spaceUsageProgressBarLinearLayout = null;
    }
}
