/*
 * Connects RegisteredDeviceGridViewAdapter.ViewHolder's name and state fields to the row's two
 * TextViews in the ButterKnife style, and unbind clears both fields.
 */
package ca.evtara.fiberemote.settings.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class RegisteredDeviceGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegisteredDeviceGridViewAdapter.ViewHolder target;

  public RegisteredDeviceGridViewAdapter$ViewHolder_ViewBinding(RegisteredDeviceGridViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.element_name, "field 'deviceName'", TextView.class);
    // Each lookup fails at once if the id is missing or the view is not a TextView.
    target.deviceState = Utils.findRequiredViewAsType(source, R.id.element_description, "field 'deviceState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisteredDeviceGridViewAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceState = null;
  }
}
