/*
 * Binds the button field of the button panel holder from R.id.button and clears it again in
 * unbind. The lookup throws if the view is missing or is not a Button. unbind may only be called
 * once: a second call finds the target null and throws.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public final class ButtonPanelViewHolder_ViewBinding implements Unbinder
{
    private ButtonPanelViewHolder target;

    public ButtonPanelViewHolder_ViewBinding(ButtonPanelViewHolder target, View source)
    {
        this.target = target;

        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    }

    @Override
    public void unbind()
    {
        final ButtonPanelViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.button = null;
    }
}
