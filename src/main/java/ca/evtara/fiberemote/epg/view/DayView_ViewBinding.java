/*
 * Binds DayView's three annotated view fields to the views with matching ids in a source view, and
 * clears them on unbind.
 */
package ca.evtara.fiberemote.epg.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class DayView_ViewBinding implements Unbinder {
  private DayView target;

  public DayView_ViewBinding(DayView target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and be of the given type; the quoted field name is
    // used in the error when it is not.
    target.selection = Utils.findRequiredViewAsType(source, R.id.calendar_selection_image, "field 'selection'", ImageView.class);
    target.initialValueIndicator = Utils.findRequiredViewAsType(source, R.id.calendar_current_image, "field 'initialValueIndicator'", ImageView.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.calendar_day, "field 'day'", TextView.class);
  }

  @Override
  public void unbind() {
    DayView target = this.target;
    // A second unbind throws, because the target reference is set to null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selection = null;
    target.initialValueIndicator = null;
    target.day = null;
  }
}
