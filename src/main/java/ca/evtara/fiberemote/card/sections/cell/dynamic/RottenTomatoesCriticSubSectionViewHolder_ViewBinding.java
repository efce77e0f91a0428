package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

/**
 * Connects the critic holder's image, reviewerName, reviewerSource and description fields to the
 * views with matching ids under source, and clears them again on unbind.
 */
public class RottenTomatoesCriticSubSectionViewHolder_ViewBinding implements Unbinder {
  private RottenTomatoesCriticSubSectionViewHolder target;

  public RottenTomatoesCriticSubSectionViewHolder_ViewBinding(RottenTomatoesCriticSubSectionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view is not the expected class, so the
    // layout must contain all four ids with these types.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.reviewerName = Utils.findRequiredViewAsType(source, R.id.reviewer_name, "field 'reviewerName'", TextView.class);
    target.reviewerSource = Utils.findRequiredViewAsType(source, R.id.reviewer_source, "field 'reviewerSource'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind throw rather than run twice.
    RottenTomatoesCriticSubSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.reviewerName = null;
    target.reviewerSource = null;
    target.description = null;
  }
}
