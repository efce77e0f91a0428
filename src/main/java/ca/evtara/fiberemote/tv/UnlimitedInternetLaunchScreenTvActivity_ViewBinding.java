/*
 * Binds the launch screen's title, description and close button to views found by required id
 * lookups under the source view, after the base activity binding has bound its own fields. Unbind
 * clears these three fields first and then hands off to the base unbind, reversing the order of
 * construction.
 */
package ca.evtara.fiberemote.tv;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.internal.Utils;

public class UnlimitedInternetLaunchScreenTvActivity_ViewBinding extends BaseTvActivity_ViewBinding {
  private UnlimitedInternetLaunchScreenTvActivity target;

  @UiThread
  public UnlimitedInternetLaunchScreenTvActivity_ViewBinding(
      UnlimitedInternetLaunchScreenTvActivity target, View source) {
    // Runs before the local lookups so the base activity fields are bound first.
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.description, "field 'description'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.header_button_close, "field 'closeButton'", Button.class);
  }

  @Override
  public void unbind() {
    UnlimitedInternetLaunchScreenTvActivity target = this.target;
    // Rejects a second unbind, since the target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.closeButton = null;

    // Called last, so the base binding is cleared only after this class's own fields.
    super.unbind();
  }
}
