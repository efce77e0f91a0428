/*
 * Binds the collapsed playback fragment's root container from the source view and releases it on
 * unbind. The lookup fails with an exception if the id is missing or the view is not a ViewGroup.
 * Unbind may run only once; a second call throws because the target has already been cleared.
 */
package ca.evtara.fiberemote.main;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public final class MobileCollapsedMediaPlaybackFragment_ViewBinding implements Unbinder {
  private MobileCollapsedMediaPlaybackFragment target;

  public MobileCollapsedMediaPlaybackFragment_ViewBinding(MobileCollapsedMediaPlaybackFragment target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.fragment_mobile_collapsed, "field 'root'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MobileCollapsedMediaPlaybackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field is released, which is what makes the null guard above catch
    // repeated calls.
    this.target = null;

    target.root = null;
  }
}
