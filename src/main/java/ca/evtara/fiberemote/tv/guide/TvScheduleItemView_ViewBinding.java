/*
 * Binds child views of a TvScheduleItemView layout onto the view's fields and reads one corner
 * radius from resources. unbind later releases those view references, and after that this instance
 * holds no target and cannot be used again.
 */
package ca.evtara.fiberemote.tv.guide;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class TvScheduleItemView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null value means the bindings were already
   * released.
   */
  private TvScheduleItemView target;

  @UiThread
  public TvScheduleItemView_ViewBinding(TvScheduleItemView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source, with the quoted field
    // description in the message, so a layout without any of these ids fails here at construction.
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.progressBackground =
        Utils.findRequiredView(source, R.id.progress, "field 'progressBackground'");
    // The AsType variants also cast the found view to the given class, so a widget of the wrong
    // type in the layout fails here too.
    target.textContainer =
        Utils.findRequiredViewAsType(
            source, R.id.text_container, "field 'textContainer'", ConstraintLayout.class);
    target.title =
        Utils.findRequiredViewAsType(source, R.id.epg_schedule_item_title, "field 'title'",
            TextView.class);
    target.isNewIcon =
        Utils.findRequiredViewAsType(source, R.id.is_new_icon, "field 'isNewIcon'",
        ImageView.class);
    target.leftBracket =
        Utils.findRequiredViewAsType(source, R.id.left_bracket, "field 'leftBracket'",
            ImageView.class);
    target.replayabilityIcon =
        Utils.findRequiredViewAsType(source, R.id.replayability_icon, "field 'replayabilityIcon'",
            ImageView.class);
    target.availabilityIcon =
        Utils.findRequiredViewAsType(source, R.id.availability_icon, "field 'availabilityIcon'",
            ImageView.class);

    // The resources come from the source view's context, so the radius is converted to pixels for
    // that context's display.
    Resources res = source.getContext().getResources();
    target.cornerRadius =
        res.getDimensionPixelSize(R.dimen.epg_corner_radius);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvScheduleItemView target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // cornerRadius is left as it is, since only the view references are cleared.
    target.background = null;
    target.progressBackground = null;
    target.textContainer = null;
    target.title = null;
    target.isNewIcon = null;
    target.leftBracket = null;
    target.replayabilityIcon = null;
    target.availabilityIcon = null;
  }
}
