/*
 * Binds the activity's viewPager from the given view and clears it again on unbind.
 */
package ca.evtara.fiberemote.permission;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class PermissionInfoActivity_ViewBinding
    implements Unbinder
{

    private PermissionInfoActivity target;

    public PermissionInfoActivity_ViewBinding(PermissionInfoActivity target, View view)
    {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(view, R.id.permission_viewpager, "field 'viewPager'", ViewPager.class);
    }

    /**
     * The first call nulls target and viewPager; a second call finds target null and throws
     * IllegalStateException.
     */
    public void unbind()
    {
        PermissionInfoActivity activity = target;
        if(activity == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        } else
        {
            target = null;
            activity.viewPager = null;
            return;
        }
    }
}
