/*
 * Connects the score holder's two icon views, two percentage texts and hyperlink to the views with
 * matching ids under source; unbind releases the five references again.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class RottenTomatoesScoreSubSectionViewHolder_ViewBinding implements Unbinder {
  private RottenTomatoesScoreSubSectionViewHolder target;

  public RottenTomatoesScoreSubSectionViewHolder_ViewBinding(RottenTomatoesScoreSubSectionViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in field order, and the first missing id or mismatched type throws with that
    // field named in the message, so the layout must provide all five.
    target.criticImage = Utils.findRequiredViewAsType(source, R.id.critic_image, "field 'criticImage'", ImageView.class);
    target.criticPercentageScore = Utils.findRequiredViewAsType(source, R.id.critic_percentage_score, "field 'criticPercentageScore'", TextView.class);
    target.audienceImage = Utils.findRequiredViewAsType(source, R.id.audience_image, "field 'audienceImage'", ImageView.class);
    target.audiencePercentageScore = Utils.findRequiredViewAsType(source, R.id.audience_percentage_score, "field 'audiencePercentageScore'", TextView.class);
    target.hyperlink = Utils.findRequiredViewAsType(source, R.id.hyperlink, "field 'hyperlink'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException.
    RottenTomatoesScoreSubSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.criticImage = null;
    target.criticPercentageScore = null;
    target.audienceImage = null;
    target.audiencePercentageScore = null;
    target.hyperlink = null;
  }
}
