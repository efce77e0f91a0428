/*
 * Binds DeviceNamePairingStepFragment's name field and title to an inflated layout. It routes the
 * next and cancel buttons through debounced listeners to onPairingNextClick and
 * onPairingCloseButtonClicked. Neither button has a field on the fragment, so this binding keeps
 * both buttons itself and unbind can detach their listeners. unbind also nulls the fragment's two
 * fields and may run only once.
 */
package ca.evtara.fiberemote.pairing.step;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class DeviceNamePairingStepFragment_ViewBinding implements Unbinder {
  private DeviceNamePairingStepFragment target;

  private View view7f0b0cef;

  private View view7f0b0cec;

  public DeviceNamePairingStepFragment_ViewBinding(final DeviceNamePairingStepFragment target,
      View source) {
    this.target = target;

    View view;
    target.deviceNameEditText = Utils.findRequiredViewAsType(source, R.id.pairing_step_four_edit, "field 'deviceNameEditText'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.pairing_step_four_device_name_title, "field 'title'", TextView.class);
    // The next button is looked up only for its click handler, so its type is never checked.
    view = Utils.findRequiredView(source, R.id.pairing_next_btn, "method 'onPairingNextClick'");
    view7f0b0cef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairingNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pairing_cancel_btn, "method 'onPairingCloseButtonClicked'");
    view7f0b0cec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairingCloseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceNamePairingStepFragment target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNameEditText = null;
    target.title = null;

    // Removing the listeners releases the fragment reference that each one captures.
    view7f0b0cef.setOnClickListener(null);
    view7f0b0cef = null;
    view7f0b0cec.setOnClickListener(null);
    view7f0b0cec = null;
  }
}
