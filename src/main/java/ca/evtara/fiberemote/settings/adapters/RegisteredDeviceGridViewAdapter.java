/*
 * Lists registered devices by name in a reused row layout and shows a "this device" label under
 * the current device only. New rows are inflated once, given a holder in their tag and made
 * clickable for accessibility. Reused rows keep their holder and delegate, and only their texts
 * and visibility are updated.
 */
package ca.evtara.fiberemote.settings.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.device.registered.RegisteredDevice;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.barista.adapter.BaseListAdapter;

public class RegisteredDeviceGridViewAdapter extends BaseListAdapter<RegisteredDevice> {

    public RegisteredDeviceGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getInflater().inflate(R.layout.view_settings_list_element, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The delegate does not depend on the item, so it is set only when the view is first
            // inflated.
            ViewCompat.setAccessibilityDelegate(convertView, AccessibilityDelegates.builder().clickable(true).build());
        }

        final RegisteredDevice registeredDevice = getItem(position);
        holder.deviceName.setText(registeredDevice.name());
        // Both branches set visibility, because a reused row may still show the label from the
        // device it displayed before.
        if (registeredDevice.isCurrentDevice()) {
            holder.deviceState.setText(CoreLocalizedStrings.REGISTERED_DEVICES_THIS_DEVICE.get());
            holder.deviceState.setVisibility(View.VISIBLE);
        } else {
            holder.deviceState.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Both fields are filled by ButterKnife.bind in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.element_name)
        TextView deviceName;

        @BindView(R.id.element_description)
        TextView deviceState;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
