/*
 * Looks up the title TextView in the given view hierarchy for a SettingHeaderPresenter.ViewHolder,
 * and clears it again on unbind.
 */
package ca.evtara.fiberemote.tv.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingHeaderPresenter$ViewHolder_ViewBinding implements Unbinder {
  private SettingHeaderPresenter.ViewHolder target;

  public SettingHeaderPresenter$ViewHolder_ViewBinding(SettingHeaderPresenter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingHeaderPresenter.ViewHolder target = this.target;
    // Calling unbind a second time throws, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
