/*
 * Connects WatchOnSubSectionFragment's pager, tabs and view animator fields to the views with
 * those ids in the inflated layout, and nulls them again in unbind. Each lookup is required, so a
 * missing id or a wrong view type fails as soon as the binding is built, with the field name in
 * the message.
 */
package ca.evtara.fiberemote.consumption.v2.card.sections;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

import com.google.android.material.tabs.TabLayout;

public class WatchOnSubSectionFragment_ViewBinding implements Unbinder {

    private WatchOnSubSectionFragment target;

    public WatchOnSubSectionFragment_ViewBinding(WatchOnSubSectionFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.viewAnimator =
                Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WatchOnSubSectionFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabs = null;
        target.viewAnimator = null;
    }
}
