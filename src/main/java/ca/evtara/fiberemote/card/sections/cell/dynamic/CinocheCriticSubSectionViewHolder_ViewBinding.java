/*
 * Binds the critic holder's reviewerName, reviewerSource and description fields to the views with
 * ids reviewer_name, reviewer_source and description, and releases all three on unbind.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class CinocheCriticSubSectionViewHolder_ViewBinding implements Unbinder {
  private CinocheCriticSubSectionViewHolder target;

  @UiThread
  public CinocheCriticSubSectionViewHolder_ViewBinding(CinocheCriticSubSectionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing view or a view of another class makes construction fail,
    // with the quoted field name in the message.
    target.reviewerName = Utils.findRequiredViewAsType(source, R.id.reviewer_name, "field 'reviewerName'", TextView.class);
    target.reviewerSource = Utils.findRequiredViewAsType(source, R.id.reviewer_source, "field 'reviewerSource'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CinocheCriticSubSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind trips the guard above.
    this.target = null;

    target.reviewerName = null;
    target.reviewerSource = null;
    target.description = null;
  }
}
