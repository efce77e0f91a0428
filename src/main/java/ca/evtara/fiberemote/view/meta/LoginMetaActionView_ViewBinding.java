/*
 * Binds the container, animator, image, title and message fields of LoginMetaActionView and nulls
 * them on unbind. Every lookup is required, so inflating a layout without one of the five ids
 * throws at bind time.
 */
package ca.evtara.fiberemote.view.meta;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class LoginMetaActionView_ViewBinding implements Unbinder {
  private LoginMetaActionView target;

  @UiThread
  public LoginMetaActionView_ViewBinding(LoginMetaActionView target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'linearLayout'", LinearLayout.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginMetaActionView target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.viewAnimator = null;
    target.image = null;
    target.title = null;
    target.message = null;
  }
}
