/*
 * Binds the header time label of an EpgTvTopLeftView from a source view, and clears it on unbind.
 * The label's id must exist in source, and a second unbind throws because the target is already
 * null.
 */
package ca.evtara.fiberemote.tv.guide;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class EpgTvTopLeftView_ViewBinding implements Unbinder {
  private EpgTvTopLeftView target;

  public EpgTvTopLeftView_ViewBinding(EpgTvTopLeftView target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.epg_header_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EpgTvTopLeftView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
  }
}
