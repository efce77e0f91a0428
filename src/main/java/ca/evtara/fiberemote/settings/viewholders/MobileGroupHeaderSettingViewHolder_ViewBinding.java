/*
 * Wires the header row's title field to its view and clears it on unbind.
 */
package ca.evtara.fiberemote.settings.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MobileGroupHeaderSettingViewHolder_ViewBinding implements Unbinder {
  private MobileGroupHeaderSettingViewHolder target;

  public MobileGroupHeaderSettingViewHolder_ViewBinding(MobileGroupHeaderSettingViewHolder target, View source) {
    this.target = target;

    // Throws at construction if the title view is missing or is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    MobileGroupHeaderSettingViewHolder target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
