/*
 * Looks up the card's text view in an inflated source view, assigns it to the card's field, and
 * later clears that field so the card no longer holds the view.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class ButtonItemCardView_ViewBinding implements Unbinder {
    private ButtonItemCardView target;

    public ButtonItemCardView_ViewBinding(ButtonItemCardView target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        ButtonItemCardView target = this.target;
        // The target is nulled at the end of the first unbind, so any second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textView = null;

        // Dropping the target makes this binding single-use.
        this.target = null;
    }
}
