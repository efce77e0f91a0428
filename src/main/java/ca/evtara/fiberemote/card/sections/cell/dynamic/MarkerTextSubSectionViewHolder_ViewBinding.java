/*
 * Connects MarkerTextSubSectionViewHolder's marker field to the cell_marker view under the given
 * source; the lookup throws if that view is missing or is not a TextView.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MarkerTextSubSectionViewHolder_ViewBinding implements Unbinder {
  private MarkerTextSubSectionViewHolder target;

  public MarkerTextSubSectionViewHolder_ViewBinding(MarkerTextSubSectionViewHolder target, View source) {
    this.target = target;

    target.marker = Utils.findRequiredViewAsType(source, R.id.cell_marker, "field 'marker'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the field means a second unbind throws IllegalStateException.
    MarkerTextSubSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marker = null;
  }
}
