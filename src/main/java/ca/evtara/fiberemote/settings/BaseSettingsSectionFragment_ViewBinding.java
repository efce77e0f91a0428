/*
 * Finds the required scroll view in the inflated layout and assigns it to the fragment. Unbind
 * sets it back to null.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class BaseSettingsSectionFragment_ViewBinding implements Unbinder {
  private BaseSettingsSectionFragment target;

  public BaseSettingsSectionFragment_ViewBinding(BaseSettingsSectionFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    BaseSettingsSectionFragment target = this.target;
    // Unbinding twice throws; the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.scrollView = null;

  }
}
