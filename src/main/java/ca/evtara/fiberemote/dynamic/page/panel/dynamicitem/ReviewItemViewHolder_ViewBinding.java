/*
 * Connects the review holder's annotated fields to views found by id in whichever review layout
 * was inflated, and clears them on unbind.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ReviewItemViewHolder_ViewBinding implements Unbinder {
  private ReviewItemViewHolder target;

  public ReviewItemViewHolder_ViewBinding(ReviewItemViewHolder target, View source) {
    this.target = target;

    // Lookups are required and typed: a missing id, or a view of another class such as a root that
    // is not a LinearLayout, throws here.
    target.root = Utils.findRequiredViewAsType(source, R.id.view_holder_review_item, "field 'root'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.reviewerName = Utils.findRequiredViewAsType(source, R.id.reviewer_name, "field 'reviewerName'", TextView.class);
    target.reviewerSource = Utils.findRequiredViewAsType(source, R.id.reviewer_source, "field 'reviewerSource'", TextView.class);
    target.quote = Utils.findRequiredViewAsType(source, R.id.quote, "field 'quote'", TextView.class);
  }

  @Override
  public void unbind() {
    ReviewItemViewHolder target = this.target;
    // A second unbind throws because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.icon = null;
    target.reviewerName = null;
    target.reviewerSource = null;
    target.quote = null;
  }
}
