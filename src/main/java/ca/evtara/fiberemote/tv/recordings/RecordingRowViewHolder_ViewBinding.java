/*
 * Binds RecordingRowViewHolder's title and subtitle from the given view and clears both in unbind.
 * Each lookup requires a TextView with that id, so construction fails if either one is missing.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordingRowViewHolder_ViewBinding implements Unbinder {
  private RecordingRowViewHolder target;

  public RecordingRowViewHolder_ViewBinding(RecordingRowViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    // subtitle takes its id from the app's R class, while title uses the library R imported above.
    target.subtitleView = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.subtitle, "field 'subtitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingRowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of running again.
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
  }
}
