/*
 * Looks up the optional header view of a BaseContentWithHeaderFragment in its root view, leaving
 * the field null when the view is absent, and clears the field on unbind.
 */
package ca.evtara.fiberemote.internal;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.internal.view.BaseHeaderLayout;
import ca.virginmobile.tv.android.R;

public class BaseContentWithHeaderFragment_ViewBinding implements Unbinder
{
    private BaseContentWithHeaderFragment target;

    public BaseContentWithHeaderFragment_ViewBinding(BaseContentWithHeaderFragment target, View source)
    {
        this.target = target;

        target.header = Utils.findOptionalViewAsType(source, R.id.header, "field 'header'", BaseHeaderLayout.class);
    }

    @Override
    public void unbind()
    {
        BaseContentWithHeaderFragment target = this.target;
        // Unbind can run only once; a second call throws because the target was already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
    }
}
