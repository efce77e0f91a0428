/*
 * Wires the views of the inflated alert panel layout into the icon, message and buttonsContainer
 * fields of an AlertPanelView, and clears those fields again on unbind. The constructor looks each
 * view up by id in source and stops with an exception if a view is missing or has the wrong type.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.alert;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlertPresenter$AlertPanelView_ViewBinding implements Unbinder {
  private AlertPresenter.AlertPanelView target;

  public AlertPresenter$AlertPanelView_ViewBinding(AlertPresenter.AlertPanelView target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.icon, "field 'icon'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.message, "field 'message'", TextView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlertPresenter.AlertPanelView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.message = null;
    target.buttonsContainer = null;
  }
}
