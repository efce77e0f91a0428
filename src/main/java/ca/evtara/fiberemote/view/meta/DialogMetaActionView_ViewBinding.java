/*
 * Binds the title, message, animator and image fields of DialogMetaActionView from the inflated
 * views and nulls them again on unbind.
 */
package ca.evtara.fiberemote.view.meta;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DialogMetaActionView_ViewBinding implements Unbinder {
  private DialogMetaActionView target;

  @UiThread
  public DialogMetaActionView_ViewBinding(DialogMetaActionView target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of another type, so the layout has to contain
    // all four ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.message, "field 'message'", TextView.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.imageView = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogMetaActionView target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
    target.viewAnimator = null;
    target.imageView = null;
  }
}
