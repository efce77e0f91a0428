/*
 * Binds the viewPager field of PairingFragment to the R.id.pairing_pager view of a given layout
 * and clears it again on unbind.
 */
package ca.evtara.fiberemote.pairing;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class PairingFragment_ViewBinding implements Unbinder
{
    private PairingFragment target;

    @UiThread
    public PairingFragment_ViewBinding(PairingFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or is not a ViewPager.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pairing_pager, "field 'viewPager'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        PairingFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call and the binding
        // cannot be reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
