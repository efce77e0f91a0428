/*
 * Looks up the screensaver wrapper frame by id in the fragment's view and stores it in the
 * fragment's field, and clears that field on unbind. The constructor throws if the id is missing
 * or the view is not a FrameLayout.
 */
package ca.evtara.fiberemote.tv.screensaver;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public final class ScreensaverTvFragment_ViewBinding implements Unbinder {
  private ScreensaverTvFragment target;

  public ScreensaverTvFragment_ViewBinding(ScreensaverTvFragment target, View source) {
    this.target = target;

    target.screensaverViewWrapper = Utils.findRequiredViewAsType(source, R.id.screensaver_view_wrapper, "field 'screensaverViewWrapper'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ScreensaverTvFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.screensaverViewWrapper = null;
  }
}
