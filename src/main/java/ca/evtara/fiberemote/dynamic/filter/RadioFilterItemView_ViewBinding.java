/*
 * Assigns the radio button of a RadioFilterItemView from its inflated layout and clears it again.
 * The parent binding fills the shared label fields first; on unbind this class clears its field,
 * then lets the parent clear the rest.
 */
package ca.evtara.fiberemote.dynamic.filter;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class RadioFilterItemView_ViewBinding extends DynamicFiltersItemView_ViewBinding {
  private RadioFilterItemView target;

  @UiThread
  public RadioFilterItemView_ViewBinding(RadioFilterItemView target, View source) {
    super(target, source);

    this.target = target;

    target.radioItem = Utils.findRequiredViewAsType(source, R.id.dynamic_filters_item_radio, "field 'radioItem'", RadioButton.class);
  }

  @Override
  public void unbind() {
    RadioFilterItemView target = this.target;
    // A second unbind fails here because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioItem = null;

    super.unbind();
  }
}
