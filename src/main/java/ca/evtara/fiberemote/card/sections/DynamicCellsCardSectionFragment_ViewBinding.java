/*
 * Fills the fragment's ViewAnimator and RecyclerView fields with views found by id under the given
 * source view, and sets them back to null on unbind. The target reference is dropped during
 * unbind, so a second unbind throws.
 */
package ca.evtara.fiberemote.card.sections;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class DynamicCellsCardSectionFragment_ViewBinding implements Unbinder {
  private DynamicCellsCardSectionFragment target;

  public DynamicCellsCardSectionFragment_ViewBinding(DynamicCellsCardSectionFragment target, View source) {
    this.target = target;

    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DynamicCellsCardSectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point both view fields are null, so code that uses them must not run once the
    // bindings are cleared.
    target.viewAnimator = null;
    target.recyclerView = null;
  }
}
