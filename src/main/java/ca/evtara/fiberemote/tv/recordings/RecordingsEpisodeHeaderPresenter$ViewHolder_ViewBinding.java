/*
 * Binds the header holder's title to the required TextView in the source view, so a layout without
 * that id fails in the constructor. unbind drops both the view reference and the holder.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordingsEpisodeHeaderPresenter$ViewHolder_ViewBinding implements Unbinder {
  private RecordingsEpisodeHeaderPresenter.ViewHolder target;

  public RecordingsEpisodeHeaderPresenter$ViewHolder_ViewBinding(
      RecordingsEpisodeHeaderPresenter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingsEpisodeHeaderPresenter.ViewHolder target = this.target;
    // The target is nulled below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
