/*
 * Shows one row of a parental control list whose checkboxes mirror two checkbox groups.
 * `setCheckboxItem` fills the row for one index. For each checkbox, `bind` writes the group's
 * current state, sends taps back to the group, and subscribes, on the given subscription manager,
 * to later state changes for that index. Those changes come back on the UI thread through
 * `showCheckedState`. That method also dims the device column while the device value is
 * indeterminate.
 */
package ca.evtara.fiberemote.parentalcontrol.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.dynamic.CheckboxGroup;
import ca.evtara.fiberemote.core.dynamic.CheckedState;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

/**
 * One parental control item: its name, the TV account's checkbox and, when the device has its own
 * settings, the device's checkbox. A device value inherited from the TV account is shown dimmed.
 */
public class ParentalControlRowView extends LinearLayout
{
    /**
     * The device column's alpha while its value is inherited; full opacity is 1.
     */
    private static final float INHERITED_ALPHA = 0.5f;

    FrameLayout tvAccountCheckboxContainer;
    FrameLayout deviceCheckboxContainer;
    CheckBox deviceCheckbox;
    CheckBox tvAccountCheckbox;
    TextView rowName;

    public ParentalControlRowView(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        // Attaching to this row puts the layout's views inside it, so `ButterKnife.bind` on the
        // next line can find them.
        LayoutInflater.from(context).inflate(R.layout.view_parental_control_row, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Shows the item at index of the TV account group and, when given, of the device group. Taps on
     * the checkboxes go to the groups, and the checkboxes follow the groups' states.
     */
    public void setCheckboxItem(CheckboxGroup<?> tvAccountGroup, @Nullable CheckboxGroup<?> deviceGroup, int index, SCRATCHSubscriptionManager subscriptionManager)
    {
        rowName.setText(tvAccountGroup.getItemLabel(index));
        bind(tvAccountCheckbox, tvAccountGroup, index, subscriptionManager);
        tvAccountCheckbox.setContentDescription(tvAccountGroup.getItemAccessibleDescription(index));
        // The device column shows only when the device group has an item at this index. For
        // example, with a device group of 3 items, index 3 hides the column, and the return leaves
        // the device checkbox unbound.
        if (deviceGroup == null || deviceGroup.itemCount() <= index)
        {
            deviceCheckboxContainer.setVisibility(View.GONE);
            return;
        }
        deviceCheckboxContainer.setVisibility(View.VISIBLE);
        bind(deviceCheckbox, deviceGroup, index, subscriptionManager);
        deviceCheckbox.setContentDescription(deviceGroup.getItemAccessibleDescription(index));
    }

    private void bind(CheckBox checkBox, CheckboxGroup<?> group, int index, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The current state is written first, so the checkbox is right before any change event
        // arrives.
        showCheckedState(checkBox, group.checkedStateAtIndex(index));
        checkBox.setOnClickListener(view -> group.itemClicked(index));
        // Every row subscribes to the same group stream, so the filter keeps only its own index.
        // Delivery is moved to the UI thread because the handler changes views. The subscription
        // lasts as long as the subscription manager passed in.
        group.onItemCheckedStateChanged()
                .filter(eventData -> eventData.getItemIndex() == index)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, eventData -> showCheckedState(checkBox, eventData.getCheckedState()));
    }

    private void showCheckedState(CheckBox checkBox, CheckedState checkedState)
    {
        // Only `UNCHECKED` clears the box; `INDETERMINATE` shows as checked, and on the device
        // checkbox it also sets the inherited alpha of 0.5.
        checkBox.setChecked(checkedState != CheckedState.UNCHECKED);
        if (checkBox == deviceCheckbox)
        {
            setDeviceSettingInherited(checkedState == CheckedState.INDETERMINATE);
        }
    }

    public void setDeviceSettingInherited(boolean isInherited)
    {
        deviceCheckboxContainer.setAlpha(isInherited ? INHERITED_ALPHA : 1f);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Both checkboxes follow the row, including the device checkbox when its column is hidden.
        super.setEnabled(enabled);
        tvAccountCheckbox.setEnabled(enabled);
        deviceCheckbox.setEnabled(enabled);
    }
}
