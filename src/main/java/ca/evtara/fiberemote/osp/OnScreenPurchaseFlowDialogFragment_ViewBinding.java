/*
 * Binds an on-screen purchase dialog fragment to its views. The constructor looks up the header,
 * content, activity indicator and footer in the given root view and stores them in the fragment's
 * fields; unbind later clears them.
 */
package ca.evtara.fiberemote.osp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.dynamic.dialog.MetaDialogHeaderView;
import ca.virginmobile.tv.android.R;

public final class OnScreenPurchaseFlowDialogFragment_ViewBinding implements Unbinder {
  private OnScreenPurchaseFlowDialogFragment target;

  public OnScreenPurchaseFlowDialogFragment_ViewBinding(
      OnScreenPurchaseFlowDialogFragment target, View source) {
    this.target = target;

    // Butter Knife's Utils throws if an ID is absent from source, naming the quoted field in its
    // message. The header is also checked as a MetaDialogHeaderView.
    target.header = Utils.findRequiredViewAsType(source, R.id.dialog_header, "field 'header'", MetaDialogHeaderView.class);
    target.content = Utils.findRequiredView(source, R.id.dialog_content, "field 'content'");
    target.activityIndicator = Utils.findRequiredView(source, R.id.activity_indicator, "field 'activityIndicator'");
    target.footer = Utils.findRequiredView(source, R.id.footer, "field 'footer'");
  }

  @Override
  public void unbind() {
    OnScreenPurchaseFlowDialogFragment target = this.target;
    // A second unbind throws, because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.content = null;
    target.activityIndicator = null;
    target.footer = null;
  }
}
