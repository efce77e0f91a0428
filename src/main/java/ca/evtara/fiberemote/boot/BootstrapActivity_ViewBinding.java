/*
 * Looks up BootstrapActivity's three views in the source view and clears them again on unbind.
 */
package ca.evtara.fiberemote.boot;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class BootstrapActivity_ViewBinding implements Unbinder {
  private BootstrapActivity target;

  public BootstrapActivity_ViewBinding(BootstrapActivity target, View source) {
    this.target = target;

    // All three views are optional: an absent id leaves the field null instead of failing.
    target.activityIndicator = source.findViewById(R.id.activityIndicator);
    target.infoTextView = Utils.findOptionalViewAsType(source, R.id.bootstrap_info, "field 'infoTextView'", TextView.class);
    target.retryButton = Utils.findOptionalViewAsType(source, R.id.retry_button, "field 'retryButton'", Button.class);
  }

  @Override
  public void unbind() {
    BootstrapActivity target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityIndicator = null;
    target.infoTextView = null;
    target.retryButton = null;
  }
}
