/*
 * Looks up the container that NavigationBarFragment fills with section buttons and assigns it to
 * the fragment's field. unbind clears that field and may run only once.
 */
package ca.evtara.fiberemote.navigation;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class NavigationBarFragment_ViewBinding implements Unbinder {
  private NavigationBarFragment target;

  public NavigationBarFragment_ViewBinding(NavigationBarFragment target, View source) {
    this.target = target;

    target.sectionButtonsContainer = Utils.findRequiredViewAsType(source, R.id.navigation_bar_container, "field 'sectionButtonsContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationBarFragment target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionButtonsContainer = null;
  }
}
