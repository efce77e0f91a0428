/*
 * Connects the review card's view fields to the views of its inflated layout. The constructor
 * looks up each view by id under source and stores it on the target. unbind drops all of them so
 * the card no longer holds its views.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ReviewItemCardView_ViewBinding implements Unbinder {

  private ReviewItemCardView target;

  public ReviewItemCardView_ViewBinding(ReviewItemCardView target, View source) {
    this.target = target;

    // Required lookups throw an exception naming the field if the id is absent, or, for the typed
    // ones, if the view is not of the expected class.
    target.root = Utils.findRequiredView(source, R.id.view_holder_review_item, "field 'root'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.reviewerName = Utils
        .findRequiredViewAsType(source, R.id.reviewer_name, "field 'reviewerName'",
            TextView.class);
    target.reviewerSource = Utils
        .findRequiredViewAsType(source, R.id.reviewer_source, "field 'reviewerSource'",
            TextView.class);
    target.quote = Utils.findRequiredViewAsType(source, R.id.quote, "field 'quote'", TextView.class);
  }

  @Override
  public void unbind() {
    ReviewItemCardView target = this.target;
    // target is nulled on the first unbind, so any second call fails here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.root = null;
    target.icon = null;
    target.reviewerName = null;
    target.reviewerSource = null;
    target.quote = null;
  }
}
