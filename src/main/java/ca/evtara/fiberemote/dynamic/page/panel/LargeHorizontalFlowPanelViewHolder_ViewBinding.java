/*
 * Extends the parent binding so the base view fields are bound first, then the subclass's own
 * ViewAnimator field; unbind releases them in reverse order.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class LargeHorizontalFlowPanelViewHolder_ViewBinding extends HorizontalFlowPanelViewHolder_ViewBinding {
    private LargeHorizontalFlowPanelViewHolder target;

    @UiThread
    public LargeHorizontalFlowPanelViewHolder_ViewBinding(LargeHorizontalFlowPanelViewHolder target, View source) {
        super(target, source);
        this.target = target;
        // Looks up the same view_animator id as the parent binding and stores it in the subclass's
        // separate field.
        target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LargeHorizontalFlowPanelViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewAnimator = null;
        // The subclass field is cleared before the parent binding clears the rest; a second unbind
        // throws here before reaching the parent.
        super.unbind();
    }
}
