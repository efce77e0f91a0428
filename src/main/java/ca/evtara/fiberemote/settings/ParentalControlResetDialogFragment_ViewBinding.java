/*
 * Binds the three buttons of the parental-control reset dialog and sends their debounced clicks to
 * the fragment's handlers. Only the this-device button is also stored as a fragment field. Unbind
 * clears that field and all three listeners.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ParentalControlResetDialogFragment_ViewBinding implements Unbinder {
  private ParentalControlResetDialogFragment target;

  /**
   * Each clicked view is kept so unbind can detach its listener.
   */
  private View resetThisDeviceButtonView;

  private View resetAllDevicesButtonView;

  private View cancelButtonView;

  public ParentalControlResetDialogFragment_ViewBinding(
      final ParentalControlResetDialogFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the resetButton field and the click handler.
    view = Utils.findRequiredView(source, R.id.parental_control_settings_reset_this_device_btn, "field 'resetButton' and method 'onResetThisDeviceButtonClicked'");
    // castView makes sure the view really is a Button before it is assigned to the field.
    target.resetButton = Utils.castView(view, R.id.parental_control_settings_reset_this_device_btn, "field 'resetButton'", Button.class);
    resetThisDeviceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetThisDeviceButtonClicked();
      }
    });
    // Click-only binding; the fragment holds no field for this view.
    view = Utils.findRequiredView(source, R.id.parental_control_settings_reset_all_devices_btn, "method 'onResetAllDevicesButtonClicked'");
    resetAllDevicesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetAllDevicesButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.parental_control_settings_reset_cancel_btn, "method 'onCancelButtonClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ParentalControlResetDialogFragment target = this.target;
    // A repeat unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Only resetButton is cleared on the fragment; the other two views were never stored there.
    target.resetButton = null;

    // Detaching every listener stops the views from calling back into the fragment after unbind.
    resetThisDeviceButtonView.setOnClickListener(null);
    resetThisDeviceButtonView = null;
    resetAllDevicesButtonView.setOnClickListener(null);
    resetAllDevicesButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
