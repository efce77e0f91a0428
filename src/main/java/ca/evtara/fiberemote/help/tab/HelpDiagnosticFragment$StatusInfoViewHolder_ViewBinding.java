/*
 * Binds the status icon and title of one diagnostic row to a StatusInfoViewHolder and clears them
 * on unbind. Lookup throws when the row lacks either id or holds a view of another type. unbind()
 * may run once; a second call throws because target is already cleared.
 */
package ca.evtara.fiberemote.help.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class HelpDiagnosticFragment$StatusInfoViewHolder_ViewBinding implements Unbinder {
    private HelpDiagnosticFragment.StatusInfoViewHolder target;

    @UiThread
    public HelpDiagnosticFragment$StatusInfoViewHolder_ViewBinding(HelpDiagnosticFragment.StatusInfoViewHolder target, View source) {
        this.target = target;
        target.image = Utils.findRequiredViewAsType(source, R.id.diagnosic_status_image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.diagnosic_status_title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpDiagnosticFragment.StatusInfoViewHolder target = this.target;
        // target is cleared before the fields, marking the binding as spent.
        if ((target != null)) {
            this.target = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.image = null;
        target.title = null;
    }
}
