/*
 * Adds the switch field to the base row binding. The constructor fills the base fields through
 * super and then fills metaSwitch, and unbind clears metaSwitch before the base fields.
 */
package ca.evtara.fiberemote.settings.viewholders;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MobileSwitchSettingViewHolder_ViewBinding extends MobileBaseSettingViewHolder_ViewBinding {
  private MobileSwitchSettingViewHolder target;

  public MobileSwitchSettingViewHolder_ViewBinding(MobileSwitchSettingViewHolder target,
      View source) {
    super(target, source);

    // Keeps its own typed reference so it can clear the subclass field, while the base class holds
    // the same object.
    this.target = target;

    target.metaSwitch = Utils.findRequiredViewAsType(source, R.id.meta_switch, "field 'metaSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    MobileSwitchSettingViewHolder target = this.target;
    // This check runs before super.unbind, so a second call throws here without touching the base
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.metaSwitch = null;

    super.unbind();
  }
}
