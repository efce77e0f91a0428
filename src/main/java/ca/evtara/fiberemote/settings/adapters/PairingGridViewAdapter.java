/*
 * Shows each paired set-top box as a row with its name, reusing row views through a tagged holder.
 * Each row gets accessibility actions to select, delete and rename. Delete and rename call back
 * with the row's position and leave any further handling to the caller.
 */
package ca.evtara.fiberemote.settings.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityCommands;
import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.mypairings.StbViewData;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.barista.adapter.BaseListAdapter;
import com.dralanor.scratch.core.event.SCRATCHFunction;

public class PairingGridViewAdapter extends BaseListAdapter<StbViewData> {
    /**
     * Both callbacks take the row position; this adapter does not read the Boolean they return.
     */
    private final SCRATCHFunction<Integer, Boolean> deleteCallback;
    private final SCRATCHFunction<Integer, Boolean> renameCallback;

    public PairingGridViewAdapter(Context context,
                                  SCRATCHFunction<Integer, Boolean> deleteCallback,
                                  SCRATCHFunction<Integer, Boolean> renameCallback) {
        super(context);
        this.deleteCallback = deleteCallback;
        this.renameCallback = renameCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A reused row already carries its holder in its tag, so the layout is inflated only for
        // new rows.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getInflater().inflate(R.layout.view_settings_list_element, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // accessibility
        ViewCompat.setAccessibilityDelegate(convertView, AccessibilityDelegates.builder()
                .actionLabel(AccessibilityNodeInfoCompat.ACTION_CLICK, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ACTION_SELECT.get())
                .build());
        // The lambda captures this call's position, so the delete callback gets the index of the
        // row as it was last bound.
        ViewCompat.addAccessibilityAction(convertView, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PAIRING_DELETE_BUTTON.get(),
                AccessibilityCommands.fromFunction(nothing -> deleteCallback.apply(position)));
        ViewCompat.addAccessibilityAction(convertView, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PAIRING_RENAME_BUTTON.get(),
                AccessibilityCommands.fromFunction(nothing -> renameCallback.apply(position)));

        // Only the text changes with the item; the row layout is the same for every box.
        final StbViewData stbViewData = getItem(position);
        holder.stbName.setText(stbViewData.getName());
        return convertView;
    }

    /**
     * Its field is filled by ButterKnife.bind in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.element_name)
        TextView stbName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
