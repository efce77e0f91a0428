/*
 * Connects an EASDisplayTvFragment to three views in its layout: the root and text containers as
 * LinearLayouts and the hint as a TextView. Each lookup is required, so a layout missing any of
 * these ids makes the constructor throw rather than leave a null field. unbind nulls the three
 * fields and the stored target, and a second call throws IllegalStateException.
 */
package ca.evtara.fiberemote.tv.eas;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class EASDisplayTvFragment_ViewBinding implements Unbinder {
  private EASDisplayTvFragment target;

  @UiThread
  public EASDisplayTvFragment_ViewBinding(EASDisplayTvFragment target, View source) {
    this.target = target;

    target.alertsRootContainer = Utils.findRequiredViewAsType(source, R.id.eas_alerts_root_container, "field 'alertsRootContainer'", LinearLayout.class);
    target.alertsTextContainer = Utils.findRequiredViewAsType(source, R.id.eas_alerts_text_container, "field 'alertsTextContainer'", LinearLayout.class);
    target.alertsHintContainer = Utils.findRequiredViewAsType(source, R.id.eas_alerts_hint_container, "field 'alertsHintContainer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EASDisplayTvFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.alertsRootContainer = null;
    target.alertsTextContainer = null;
    target.alertsHintContainer = null;
  }
}
