/*
 * Binds and releases the three child views of TintedStateButton by id. The constructor finds each
 * view under source and casts it, throwing if any is absent or of the wrong type; unbind nulls the
 * fields once.
 */
package ca.evtara.fiberemote.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class TintedStateButton_ViewBinding implements Unbinder {
  private TintedStateButton target;

  @UiThread
  public TintedStateButton_ViewBinding(TintedStateButton target, View source) {
    this.target = target;

    target.assets = Utils.findRequiredViewAsType(source, R.id.tinted_button_image, "field 'assets'", ImageView.class);
    target.buttonText = Utils.findRequiredViewAsType(source, R.id.tinted_button_text, "field 'buttonText'", TextView.class);
    target.subButtonText = Utils.findRequiredViewAsType(source, R.id.tinted_button_subtext, "field 'subButtonText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TintedStateButton target = this.target;
    // A null target marks a finished unbind, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assets = null;
    target.buttonText = null;
    target.subButtonText = null;
  }
}
