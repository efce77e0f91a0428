/*
 * Wires MobileBaseSettingViewHolder's four view fields to views in the inflated row and clears
 * them again on unbind. The switch row's binding extends this class.
 */
package ca.evtara.fiberemote.settings.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MobileBaseSettingViewHolder_ViewBinding implements Unbinder {
  private MobileBaseSettingViewHolder target;

  public MobileBaseSettingViewHolder_ViewBinding(MobileBaseSettingViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at construction if the view is missing or has another type, so a layout
    // without one of these ids cannot produce a holder.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
  }

  @Override
  public void unbind() {
    MobileBaseSettingViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.icon = null;
    target.title = null;
    target.detail = null;
  }
}
