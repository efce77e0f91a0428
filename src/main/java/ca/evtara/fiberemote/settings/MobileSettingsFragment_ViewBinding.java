/*
 * Binds the fragment's required RecyclerView by resource id and clears it on unbind.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MobileSettingsFragment_ViewBinding implements Unbinder {
  private MobileSettingsFragment target;

  public MobileSettingsFragment_ViewBinding(MobileSettingsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mobile_settings_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MobileSettingsFragment target = this.target;
    // Guards against a second unbind, which finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recyclerView = null;

  }
}
