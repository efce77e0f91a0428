/*
 * Looks up the indicator view inside the given source view and stores it on the target. unbind
 * clears that field again and allows only one call.
 */
package ca.evtara.fiberemote.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ActivityIndicator_ViewBinding implements Unbinder
{
    private ActivityIndicator target;

    public ActivityIndicator_ViewBinding(ActivityIndicator target, View source)
    {
        this.target = target;

        // A required lookup fails when the layout has no view with this id.
        target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    }

    @Override
    public void unbind()
    {
        ActivityIndicator target = this.target;
        // A second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indicator = null;
    }
}
