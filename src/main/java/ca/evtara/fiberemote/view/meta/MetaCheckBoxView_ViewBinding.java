/*
 * Adds the check box and title bindings on top of MetaOptionView_ViewBinding. The super
 * constructor binds the parent's fields first, while unbind clears this class's fields and then
 * calls super.unbind.
 */
package ca.evtara.fiberemote.view.meta;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MetaCheckBoxView_ViewBinding extends MetaOptionView_ViewBinding {
  private MetaCheckBoxView target;

  @UiThread
  public MetaCheckBoxView_ViewBinding(MetaCheckBoxView target, View source) {
    super(target, source);

    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.selected, "field 'checkBox'", CheckBox.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'itemTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MetaCheckBoxView target = this.target;
    // The null check throws on a repeat call before super.unbind can run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.itemTitle = null;

    super.unbind();
  }
}
