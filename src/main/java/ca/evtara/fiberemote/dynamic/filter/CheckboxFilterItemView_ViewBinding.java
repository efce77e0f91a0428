/*
 * Assigns the check box of a CheckboxFilterItemView from its inflated layout and clears it again.
 * The parent binding fills the name and subname fields first; on unbind this class clears its own
 * field before handing over to the parent.
 */
package ca.evtara.fiberemote.dynamic.filter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class CheckboxFilterItemView_ViewBinding extends DynamicFiltersItemView_ViewBinding {
  private CheckboxFilterItemView target;

  @UiThread
  public CheckboxFilterItemView_ViewBinding(CheckboxFilterItemView target, View source) {
    super(target, source);

    this.target = target;

    target.checkboxItem = Utils.findRequiredViewAsType(source, R.id.dynamic_filters_item_checkbox, "field 'checkboxItem'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CheckboxFilterItemView target = this.target;
    // The target is nulled on the first call, so a second unbind on the same binding throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkboxItem = null;

    super.unbind();
  }
}
