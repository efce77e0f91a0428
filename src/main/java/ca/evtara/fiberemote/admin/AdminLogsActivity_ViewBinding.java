/*
 * ButterKnife binding for the logs activity: the constructor finds the log text view, the email
 * field and the send button in the given view, assigns the first two to the activity's fields and
 * routes debounced send clicks to onClickSend. unbind undoes this once, clearing the fields and
 * the click listener; a second call throws IllegalStateException.
 */
package ca.evtara.fiberemote.admin;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class AdminLogsActivity_ViewBinding implements Unbinder
{
    private AdminLogsActivity target;

    private View sendView;

    public AdminLogsActivity_ViewBinding(AdminLogsActivity target, View sourceView)
    {
        this.target = target;

        // findRequiredViewAsType fails when the view is missing or of another type, and the
        // description string names the field in that error.
        target.logText = Utils.findRequiredViewAsType(sourceView, R.id.admin_logs_text, "field 'logText'", TextView.class);
        target.emailEditText = Utils.findRequiredViewAsType(sourceView, R.id.admin_logs_email, "field 'emailEditText'", EditText.class);
        sendView = Utils.findRequiredView(sourceView, R.id.admin_logs_send, "method 'onClickSend'");
        sendView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClickSend();
            }
        });
    }

    @Override
    public void unbind()
    {
        AdminLogsActivity boundTarget = this.target;
        if (boundTarget == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        boundTarget.logText = null;
        boundTarget.emailEditText = null;

        sendView.setOnClickListener(null);
        sendView = null;
    }
}
