/*
 * Binds the time bar's header label by id onto the target TvEpgTimeBarView and clears it again on
 * unbind.
 */
package ca.evtara.fiberemote.tv.guide;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class TvEpgTimeBarView_ViewBinding implements Unbinder {
  private TvEpgTimeBarView target;

  public TvEpgTimeBarView_ViewBinding(TvEpgTimeBarView target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.epg_header_time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    TvEpgTimeBarView target = this.target;
    // A repeated unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
  }
}
