/*
 * Binds the PIN dialog's input, error title and error message views, all required, and wires the
 * cancel button to onCancelButtonClick through a debouncing click listener. Unbind nulls those
 * fields and removes the click listener, and it may run only once per binding.
 */
package ca.evtara.fiberemote.internal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class BasePINDialogFragment_ViewBinding implements Unbinder
{
    private BasePINDialogFragment target;

    private View cancelButtonView;

    public BasePINDialogFragment_ViewBinding(final BasePINDialogFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws when the view is missing or of the wrong type, so the
        // layout must contain all three ids.
        target.fourDigitsEdit = Utils.findRequiredViewAsType(source, R.id.dialog_pin_input, "field 'fourDigitsEdit'", EditText.class);
        target.errorTitle = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_title, "field 'errorTitle'", TextView.class);
        target.errorMessage = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_message, "field 'errorMessage'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.dialog_pin_cancel_button, "method 'onCancelButtonClick'");
        cancelButtonView = view;
        // ButterKnife's debouncing listener drops rapid repeat taps, so a quick double tap does
        // not call cancel twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onCancelButtonClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        BasePINDialogFragment target = this.target;
        // A second unbind throws because the target is already null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fourDigitsEdit = null;
        target.errorTitle = null;
        target.errorMessage = null;

        // Removing the listener releases the anonymous click listener, which holds the fragment
        // through the captured target.
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
