/*
 * Connects BaseActionBarDialogFragment's fields and click handlers to views found in a source
 * view, and undoes that in unbind. The constructor looks up the title, summary and confirm button.
 * It routes confirm clicks to onConfirm and container clicks to onClick, and keeps both clicked
 * views so unbind can remove their listeners.
 */
package ca.evtara.fiberemote.epg.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class BaseActionBarDialogFragment_ViewBinding implements Unbinder {
    private BaseActionBarDialogFragment target;
    private View confirmView;

    private View containerView;

    public BaseActionBarDialogFragment_ViewBinding(final BaseActionBarDialogFragment target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'title'", TextView.class);
        target.summary = Utils.findRequiredViewAsType(source, R.id.dialog_summary, "field 'summary'", TextView.class);
        // One lookup serves both the closeButton field and the onConfirm listener, so the same
        // view is cast to ImageButton and kept as confirmView.
        View view = Utils.findRequiredView(source, R.id.dialog_confirm, "field 'closeButton' and method 'onConfirm'");
        target.closeButton = Utils.castView(view, R.id.dialog_confirm, "field 'closeButton'", ImageButton.class);
        this.confirmView = view;
        // The debouncing listener drops rapid repeat taps before onConfirm runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onConfirm();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.dialog_container, "method 'onClick'");
        this.containerView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        BaseActionBarDialogFragment target = this.target;
        // A null target means unbind has already run, so a second call throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.title = null;
        target.summary = null;
        target.closeButton = null;
        // Listeners are removed so the views no longer hold references back to the fragment.
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
        this.containerView.setOnClickListener(null);
        this.containerView = null;
    }
}
