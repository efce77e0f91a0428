/*
 * Connects the registered devices fragment to its inflated layout. The constructor looks up nine
 * required views by id, casts them to their field types and stores them on the fragment. It routes
 * delete button clicks through a debounced listener to onActionDeleteClick. unbind reverses this
 * once: it nulls the fragment's fields and removes the delete listener, and a second call throws.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

public class SettingsRegisteredDeviceFragment_ViewBinding implements Unbinder {
  private SettingsRegisteredDeviceFragment target;

  /**
   * Holds the delete button only so unbind can remove its click listener.
   */
  private View view7f0b0a03;

  public SettingsRegisteredDeviceFragment_ViewBinding(
      final SettingsRegisteredDeviceFragment target, View source) {
    this.target = target;

    View view;
    target.registeredDevicesContainer = Utils.findRequiredView(source, R.id.registered_devices_container, "field 'registeredDevicesContainer'");
    target.registeredDeviceGridView = Utils.findRequiredViewAsType(source, R.id.registered_devices_gridview, "field 'registeredDeviceGridView'", GridView.class);
    target.loadingProgress = Utils.findRequiredView(source, R.id.registered_device_loading_progressBar, "field 'loadingProgress'");
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.registered_device_action_bar, "field 'actionBar'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'emptyView'", SwipeableEmptyView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", SwipeableEmptyView.class);
    // The lookup throws if the id is missing, and castView then throws if the view is not a
    // TintedStateButton. Each message names the field through the quoted text.
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'onActionDeleteClick'");
    target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", TintedStateButton.class);
    view7f0b0a03 = view;
    // The debounced listener drops further clicks until the main thread runs the re-enable it
    // posts, so one tap deletes at most once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionDeleteClick();
      }
    });
    target.deleteButtonText = Utils.findRequiredViewAsType(source, R.id.delete_button_text, "field 'deleteButtonText'", TextView.class);
    target.registeredDeviceHeader = Utils.findRequiredViewAsType(source, R.id.registered_devices_header, "field 'registeredDeviceHeader'", FrameLayout.class);
  }

  /**
   * target is cleared before the fields, so a repeated call fails on the null check instead of
   * clearing again.
   */
  @Override
  public void unbind() {
    SettingsRegisteredDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registeredDevicesContainer = null;
    target.registeredDeviceGridView = null;
    target.loadingProgress = null;
    target.actionBar = null;
    target.emptyView = null;
    target.errorView = null;
    target.deleteButton = null;
    target.deleteButtonText = null;
    target.registeredDeviceHeader = null;

    // The anonymous listener captures target, so removing it stops the button from referring to
    // the fragment.
    view7f0b0a03.setOnClickListener(null);
    view7f0b0a03 = null;
  }
}
