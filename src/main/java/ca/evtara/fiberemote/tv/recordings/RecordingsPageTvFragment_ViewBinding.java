/*
 * Binds the fragment's overlay field to the view with the playback background id and clears it on
 * unbind. The lookup is required, so a missing view fails at construction. A second unbind throws
 * because target is nulled by the first.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class RecordingsPageTvFragment_ViewBinding implements Unbinder {
  private RecordingsPageTvFragment target;

  public RecordingsPageTvFragment_ViewBinding(RecordingsPageTvFragment target, View source) {
    this.target = target;

    target.overlay = Utils.findRequiredView(source, R.id.playback_fragment_background, "field 'overlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingsPageTvFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlay = null;
  }
}
