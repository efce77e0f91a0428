/*
 * View binding for a two-option switch whose root is a LinearLayout. bind reuses the root as
 * layoutTogglePageContentSwitch and finds the left and right TextViews among its children. A
 * labeled block tracks the ID being searched, so when a lookup returns null the thrown
 * NullPointerException names that view's resource.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class LayoutTogglePageContentSwitchBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout layoutTogglePageContentSwitch;
    @NonNull
    public final TextView togglePageContentSwitchLeft;
    @NonNull
    public final TextView togglePageContentSwitchRight;

    private LayoutTogglePageContentSwitchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutTogglePageContentSwitch, @NonNull TextView togglePageContentSwitchLeft, @NonNull TextView togglePageContentSwitchRight) {
        this.rootView = rootView;
        this.layoutTogglePageContentSwitch = layoutTogglePageContentSwitch;
        this.togglePageContentSwitchLeft = togglePageContentSwitchLeft;
        this.togglePageContentSwitchRight = togglePageContentSwitchRight;
    }

    @NonNull
    public static LayoutTogglePageContentSwitchBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout fails here with ClassCastException.
        LinearLayout layoutTogglePageContentSwitch = (LinearLayout) rootView;

        int id;
        // The lookups run left then right. If the left view is missing, the right one is never
        // searched and the message names the left ID.
        missingId: {
            id = R.id.toggle_page_content_switch_left;
            TextView togglePageContentSwitchLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (togglePageContentSwitchLeft == null) {
                break missingId;
            }

            id = R.id.toggle_page_content_switch_right;
            TextView togglePageContentSwitchRight = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (togglePageContentSwitchRight == null) {
                break missingId;
            }

            // rootView is cast again for the private root field, so the root field and
            // layoutTogglePageContentSwitch refer to the same view.
            return new LayoutTogglePageContentSwitchBinding((LinearLayout) rootView,
                    layoutTogglePageContentSwitch, togglePageContentSwitchLeft, togglePageContentSwitchRight);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
