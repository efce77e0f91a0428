/*
 * Binds the score holder's stars field to the ImageView with id stars in the given view, and nulls
 * it on unbind, which can run only once.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class CinocheScoreSubSectionViewHolder_ViewBinding implements Unbinder {
  private CinocheScoreSubSectionViewHolder target;

  @UiThread
  public CinocheScoreSubSectionViewHolder_ViewBinding(CinocheScoreSubSectionViewHolder target,
      View source) {
    this.target = target;

    target.stars = Utils.findRequiredViewAsType(source, R.id.stars, "field 'stars'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CinocheScoreSubSectionViewHolder target = this.target;
    // Thrown on a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stars = null;
  }
}
