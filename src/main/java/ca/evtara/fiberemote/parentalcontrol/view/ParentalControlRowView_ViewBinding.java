/*
 * Fills five fields of a ParentalControlRowView from source: the device and tvAccount checkboxes,
 * the frame containers around each, and the rowName text. Each lookup uses findRequiredViewAsType,
 * which throws if the id is absent or the view has another type. A layout lacking any of these ids
 * therefore fails at bind time.
 */
package ca.evtara.fiberemote.parentalcontrol.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ParentalControlRowView_ViewBinding implements Unbinder
{
    private ParentalControlRowView target;

    public ParentalControlRowView_ViewBinding(ParentalControlRowView target, View source)
    {
        this.target = target;

        target.tvAccountCheckboxContainer = Utils.findRequiredViewAsType(source, R.id.parental_control_row_tv_account_checkbox_container, "field 'tvAccountCheckboxContainer'", FrameLayout.class);
        target.deviceCheckboxContainer = Utils.findRequiredViewAsType(source, R.id.parental_control_row_device_checkbox_container, "field 'deviceCheckboxContainer'", FrameLayout.class);
        target.deviceCheckbox = Utils.findRequiredViewAsType(source, R.id.parental_control_row_device_checkbox, "field 'deviceCheckbox'", CheckBox.class);
        target.tvAccountCheckbox = Utils.findRequiredViewAsType(source, R.id.parental_control_row_tv_account_checkbox, "field 'tvAccountCheckbox'", CheckBox.class);
        target.rowName = Utils.findRequiredViewAsType(source, R.id.parental_control_row_name, "field 'rowName'", TextView.class);
    }

    /**
     * Left empty: unbinding clears no field and keeps target.
     */
    @Override
    @CallSuper
    public void unbind()
    {
    }
}
