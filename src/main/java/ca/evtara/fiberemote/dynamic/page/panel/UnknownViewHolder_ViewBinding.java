/*
 * Generated ButterKnife binding for the fallback holder: it assigns the text view by id and clears
 * it on unbind.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class UnknownViewHolder_ViewBinding implements Unbinder
{
    private UnknownViewHolder target;

    public UnknownViewHolder_ViewBinding(UnknownViewHolder target, View source)
    {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.view_holder_unknown_text_item, "field 'text'", TextView.class);
    }

    @Override
    public void unbind()
    {
        UnknownViewHolder target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.text = null;
    }
}
