/*
 * Binds the fragment's pager from the view hierarchy and clears it on unbind, which may run only
 * once; a second call throws IllegalStateException.
 */
package ca.evtara.fiberemote.mypairings;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MyPairingsActionsFragment_ViewBinding implements Unbinder {
  private MyPairingsActionsFragment target;

  public MyPairingsActionsFragment_ViewBinding(MyPairingsActionsFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pairing_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyPairingsActionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
