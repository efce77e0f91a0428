/*
 * Looks up the four views an episode row holder needs (title, subtitle, button container and text
 * container) and assigns them to the holder's fields. Each lookup is required, so a layout missing
 * any one of these ids fails in the constructor rather than at bind time. unbind nulls all four
 * fields and detaches this binder from the holder.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordingsEpisodePresenter$ViewHolder_ViewBinding implements Unbinder {
  private RecordingsEpisodePresenter.ViewHolder target;

  public RecordingsEpisodePresenter$ViewHolder_ViewBinding(
      RecordingsEpisodePresenter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.subtitle, "field 'subtitle'", TextView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
    target.textContainer = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.text_container, "field 'textContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingsEpisodePresenter.ViewHolder target = this.target;
    // Nulling target right after this check makes a second unbind throw instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.buttonsContainer = null;
    target.textContainer = null;
  }
}
