/*
 * Extends the base Markdown binding with the support button. super binds the shared views, then
 * the button is found, cast to Button and given a debouncing click listener that calls
 * onSupportButtonClicked. unbind() clears the button field and its listener, then calls
 * super.unbind() to clear the shared fields.
 */
package ca.evtara.fiberemote.help.tab;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SettingsSupportFragment_ViewBinding extends BaseMarkdownFragment_ViewBinding
{
    /**
     * Kept separately because the base binding's target field is private.
     */
    private SettingsSupportFragment target;

    private View supportButtonView;

    @UiThread
    public SettingsSupportFragment_ViewBinding(final SettingsSupportFragment target, View source)
    {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.support_button, "field 'supportButton' and method 'onSupportButtonClicked'");
        // castView throws if the found view is not a Button, naming the field in its message.
        target.supportButton = Utils.castView(view, R.id.support_button, "field 'supportButton'", Button.class);
        supportButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onSupportButtonClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        SettingsSupportFragment target = this.target;
        // A second unbind throws here, before reaching super.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.supportButton = null;

        supportButtonView.setOnClickListener(null);
        supportButtonView = null;

        // super runs last, undoing construction in reverse order.
        super.unbind();
    }
}
