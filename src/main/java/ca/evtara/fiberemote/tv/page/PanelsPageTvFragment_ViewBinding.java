package ca.evtara.fiberemote.tv.page;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.virginmobile.tv.android.R;

/**
 * Butter Knife view binding for PanelsPageTvFragment: the constructor finds its four views in the
 * root view and writes them into the fragment's fields, and unbind() clears the fields again.
 */
public class PanelsPageTvFragment_ViewBinding implements Unbinder {
  private PanelsPageTvFragment target;

  /**
   * Any of the four ids that is missing, or of the wrong type, makes construction throw an
   * exception naming the field.
   */
  public PanelsPageTvFragment_ViewBinding(PanelsPageTvFragment target, View source) {
    this.target = target;

    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.pagePlaceHolderView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'pagePlaceHolderView'", PagePlaceHolderView.class);
    target.verticalGridView = Utils.findRequiredViewAsType(source, R.id.browse_grid, "field 'verticalGridView'", VerticalGridView.class);
    // Bound as a plain View, so no type is checked for the title.
    target.titleView = Utils.findRequiredView(source, R.id.title_text, "field 'titleView'");
  }

  @Override
  public void unbind() {
    PanelsPageTvFragment target = this.target;
    // The first unbind() leaves target null, so a second call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewAnimator = null;
    target.pagePlaceHolderView = null;
    target.verticalGridView = null;
    target.titleView = null;
  }
}
