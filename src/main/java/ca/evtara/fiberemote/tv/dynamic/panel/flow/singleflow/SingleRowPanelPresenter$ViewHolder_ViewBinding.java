/*
 * Wires the single-row panel view holder's fields to views found in its inflated layout and reads
 * the rounded corner radius, then clears the view fields on unbind.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SingleRowPanelPresenter$ViewHolder_ViewBinding implements Unbinder {
  private SingleRowPanelPresenter.ViewHolder target;

  public SingleRowPanelPresenter$ViewHolder_ViewBinding(SingleRowPanelPresenter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type, so the
    // layout must contain all three views.
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.rowContainer = Utils.findRequiredViewAsType(source, R.id.row_container, "field 'rowContainer'", LinearLayout.class);
    // The radius is a plain int read once here, so unbind leaves it as it is.
    target.cornerRadius = source.getContext().getResources().getDimensionPixelSize(R.dimen.lb_rounded_rect_corner_radius);
  }

  @Override
  public void unbind() {
    SingleRowPanelPresenter.ViewHolder target = this.target;
    // Since target is nulled below, a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleContainer = null;
    target.title = null;
    target.rowContainer = null;
  }
}
