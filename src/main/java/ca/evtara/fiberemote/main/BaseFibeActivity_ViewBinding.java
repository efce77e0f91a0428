/*
 * Looks up two views in the given source view, assigns them to a BaseFibeActivity, and clears them
 * again on unbind.
 */
package ca.evtara.fiberemote.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.internal.view.TouchHandlerFrameLayout;
import ca.virginmobile.tv.android.R;

public class BaseFibeActivity_ViewBinding implements Unbinder {
  private BaseFibeActivity target;

  public BaseFibeActivity_ViewBinding(BaseFibeActivity target, View source) {
    this.target = target;

    // The toast container is required, so a missing view makes the lookup throw. The card
    // container is optional and may be left null when the layout lacks it.
    target.toastContainer = Utils.findRequiredViewAsType(source, R.id.toast_container, "field 'toastContainer'", ViewGroup.class);
    target.cardContainer = Utils.findOptionalViewAsType(source, R.id.card_container, "field 'cardContainer'", TouchHandlerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFibeActivity target = this.target;
    // unbind works only once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toastContainer = null;
    target.cardContainer = null;
  }
}
