/*
 * Butter Knife binding that fills the view animator and recycler view by id and type, throwing if
 * either is missing. unbind nulls both fields again.
 */
package ca.evtara.fiberemote.card.sections;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class CellsCardSectionFragment_ViewBinding implements Unbinder {
  private CellsCardSectionFragment target;

  public CellsCardSectionFragment_ViewBinding(CellsCardSectionFragment target, View source) {
    this.target = target;

    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CellsCardSectionFragment target = this.target;
    // Clearing target makes a second unbind fail loudly rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewAnimator = null;
    target.recyclerView = null;
  }
}
