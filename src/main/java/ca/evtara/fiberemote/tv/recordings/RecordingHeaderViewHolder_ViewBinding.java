/*
 * Fills RecordingHeaderViewHolder.titleView from the given view on construction and nulls it in
 * unbind. Construction fails if no TextView with the title id is under source. A second unbind
 * throws because the first one already cleared target.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordingHeaderViewHolder_ViewBinding implements Unbinder {
  private RecordingHeaderViewHolder target;

  public RecordingHeaderViewHolder_ViewBinding(RecordingHeaderViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}
