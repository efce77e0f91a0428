/*
 * Finds the notification fragment's six views in a source view and stores them in its fields, and
 * sets them back to null on unbind. Every lookup is required, and all but root are type-checked,
 * so a missing id or wrong view type fails in the constructor with a message naming the field.
 */
package ca.evtara.fiberemote.consumption.v2.notification;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class WatchOnDeviceNotificationFragment_ViewBinding implements Unbinder {
  private WatchOnDeviceNotificationFragment target;

  public WatchOnDeviceNotificationFragment_ViewBinding(WatchOnDeviceNotificationFragment target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.fragment_watch_on_device_notification, "field 'root'");
    target.countdownProgress = Utils.findRequiredViewAsType(source, R.id.countdown_progress, "field 'countdownProgress'", ProgressBar.class);
    target.countdown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdown'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WatchOnDeviceNotificationFragment target = this.target;
    // unbind works once; a second call throws instead of silently doing nothing, and target is
    // cleared before the fields so the check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.countdownProgress = null;
    target.countdown = null;
    target.title = null;
    target.subtitle = null;
    target.buttons = null;
  }
}
