/*
 * Binds the diagnostic fragment's status list and info button, and wires clicks on the info button
 * and on the status header to onInfoButtonClicked and onStatusClicked through debouncing
 * listeners. The header view is held only by this binding, not by the fragment. unbind() clears
 * the fragment's fields and removes both listeners; a second call throws.
 */
package ca.evtara.fiberemote.help.tab;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class HelpDiagnosticFragment_ViewBinding implements Unbinder {

    private HelpDiagnosticFragment target;
    private View helpInfoButtonView;
    private View statusTextView;

    @UiThread
    public HelpDiagnosticFragment_ViewBinding(final HelpDiagnosticFragment target, View source) {
        this.target = target;
        target.statusList = Utils.findRequiredViewAsType(source, R.id.help_component_status, "field 'statusList'", LinearLayout.class);
        View view;
        {
            // One local variable serves both lookups; each block finds a required view and throws
            // if its id is absent.
            view = Utils.findRequiredView(source, R.id.help_info_button, "field 'helpInfoButton' and method 'onInfoButtonClicked'");
            target.helpInfoButton = view;
            this.helpInfoButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onInfoButtonClicked();
                }
            });
        }
        {
            // Only this binding keeps the header reference, so that unbind can detach its
            // listener.
            view = Utils.findRequiredView(source, R.id.status_text, "method 'onStatusClicked'");
            this.statusTextView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onStatusClicked();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpDiagnosticFragment target = this.target;
        if ((target != null)) {
            this.target = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.statusList = null;
        target.helpInfoButton = null;

        // Removing the listeners stops them, since each captures the fragment, from calling it
        // after unbind.
        this.helpInfoButtonView.setOnClickListener(null);
        this.helpInfoButtonView = null;

        this.statusTextView.setOnClickListener(null);
        this.statusTextView = null;
    }
}
