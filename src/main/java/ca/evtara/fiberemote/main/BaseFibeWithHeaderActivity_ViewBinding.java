/*
 * Extends the base view binding so it also looks up the required header view. On unbind it clears
 * the header first and then delegates, so the base fields are cleared as well. Each class keeps
 * its own target reference, so each level throws on its own if unbind is called twice.
 */
package ca.evtara.fiberemote.main;

import android.view.View;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.internal.view.BaseHeaderLayout;
import ca.virginmobile.tv.android.R;

public class BaseFibeWithHeaderActivity_ViewBinding extends BaseFibeActivity_ViewBinding {
  private BaseFibeWithHeaderActivity target;

  public BaseFibeWithHeaderActivity_ViewBinding(BaseFibeWithHeaderActivity target, View source) {
    super(target, source);

    this.target = target;

    // The header lookup is required, so a layout without it makes construction throw, after the
    // base bindings have already been assigned.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", BaseHeaderLayout.class);
  }

  @Override
  public void unbind() {
    BaseFibeWithHeaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;

    super.unbind();
  }
}
