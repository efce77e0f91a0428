/*
 * Connects four fields of ActionItemCardView to views in an inflated layout by their ids, and
 * unbind releases them again. The artwork field is not set here.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ActionItemCardView_ViewBinding implements Unbinder {
    private ActionItemCardView target;

    public ActionItemCardView_ViewBinding(ActionItemCardView target, View source) {
        this.target = target;

        // The required-view lookups fail if an id is absent from the source view, and the quoted
        // field name is used in that error message.
        target.root = Utils.findRequiredView(source, R.id.view_holder_tv_action_item, "field 'root'");
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.artworkPlaceholder = Utils.findRequiredViewAsType(source, R.id.artwork_placeholder, "field 'artworkPlaceholder'", TextView.class);
        target.textView = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing target on the first call makes any later unbind call return early.
        if (target == null) {
            return;
        }
        target.root = null;
        target.container = null;
        target.artworkPlaceholder = null;
        target.textView = null;
        target = null;
    }
}
