/*
 * Finds the icon ImageView inside a NavigationSectionButtonView and stores it in its field. unbind
 * nulls that field and throws if called a second time.
 */
package ca.evtara.fiberemote.navigation;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavigationSectionButtonView_ViewBinding implements Unbinder {
  private NavigationSectionButtonView target;

  public NavigationSectionButtonView_ViewBinding(NavigationSectionButtonView target, View source) {
    this.target = target;

    // The id is taken from the butterknife.R import, not the app's R.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationSectionButtonView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
  }
}
