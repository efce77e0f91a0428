/*
 * Connects PairingGridViewAdapter.ViewHolder's name field to the row's name TextView in the
 * ButterKnife style, and unbind clears that field.
 */
package ca.evtara.fiberemote.settings.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class PairingGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PairingGridViewAdapter.ViewHolder target;

  public PairingGridViewAdapter$ViewHolder_ViewBinding(PairingGridViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup fails at once if the row has no view with this id or if that view is not a
    // TextView.
    target.stbName = Utils.findRequiredViewAsType(source, R.id.element_name, "field 'stbName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PairingGridViewAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stbName = null;
  }
}
