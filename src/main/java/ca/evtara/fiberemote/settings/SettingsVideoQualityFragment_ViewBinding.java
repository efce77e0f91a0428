/*
 * Binds the eleven view fields of the video quality fragment from a source view and nulls them all
 * on unbind. Each lookup uses findRequiredViewAsType, except the divider, which uses
 * findRequiredView; both throw if the id is absent.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.DeviceSpaceUsageView;
import ca.virginmobile.tv.android.R;

public class SettingsVideoQualityFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the bindings as cleared.
   */
  private SettingsVideoQualityFragment target;

  @UiThread
  public SettingsVideoQualityFragment_ViewBinding(SettingsVideoQualityFragment target,
      View source) {
    this.target = target;

    // Each quoted string names the field in the exception raised when its view is missing or of
    // the wrong class.
    target.streamingQualitySectionTitle = Utils.findRequiredViewAsType(source, R.id.streaming_quality_section_title, "field 'streamingQualitySectionTitle'", TextView.class);
    target.streamingQualitySwitch = Utils.findRequiredViewAsType(source, R.id.streaming_quality_switch, "field 'streamingQualitySwitch'", Switch.class);
    target.streamingQualityMessage = Utils.findRequiredViewAsType(source, R.id.streaming_quality_message, "field 'streamingQualityMessage'", TextView.class);
    target.streamingQualityButton = Utils.findRequiredViewAsType(source, R.id.streaming_quality_button, "field 'streamingQualityButton'", Button.class);
    target.downloadsQualitySectionTitle = Utils.findRequiredViewAsType(source, R.id.downloads_quality_section_title, "field 'downloadsQualitySectionTitle'", TextView.class);
    // A plain View lookup with no class check, since the field is typed View.
    target.downloadsQualitySectionDivider = Utils.findRequiredView(source, R.id.downloads_quality_section_divider, "field 'downloadsQualitySectionDivider'");
    target.downloadsQualitySwitch = Utils.findRequiredViewAsType(source, R.id.downloads_quality_switch, "field 'downloadsQualitySwitch'", Switch.class);
    target.downloadsQualityMessage = Utils.findRequiredViewAsType(source, R.id.downloads_quality_message, "field 'downloadsQualityMessage'", TextView.class);
    target.downloadQualityButton = Utils.findRequiredViewAsType(source, R.id.downloads_quality_button, "field 'downloadQualityButton'", Button.class);
    target.downloadLocationButton = Utils.findRequiredViewAsType(source, R.id.downloads_location_button, "field 'downloadLocationButton'", Button.class);
    // The view under this id must be a DeviceSpaceUsageView, or the type check throws.
    target.deviceSpaceUsageView = Utils.findRequiredViewAsType(source, R.id.device_space_usage_view, "field 'deviceSpaceUsageView'", DeviceSpaceUsageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsVideoQualityFragment target = this.target;
    // A second call throws IllegalStateException rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a new binding needs a matching line in
    // both places.
    target.streamingQualitySectionTitle = null;
    target.streamingQualitySwitch = null;
    target.streamingQualityMessage = null;
    target.streamingQualityButton = null;
    target.downloadsQualitySectionTitle = null;
    target.downloadsQualitySectionDivider = null;
    target.downloadsQualitySwitch = null;
    target.downloadsQualityMessage = null;
    target.downloadQualityButton = null;
    target.downloadLocationButton = null;
    target.deviceSpaceUsageView = null;
  }
}
