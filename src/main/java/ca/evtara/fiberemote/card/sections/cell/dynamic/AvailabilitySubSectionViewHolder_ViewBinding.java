/*
 * Binds the availability holder's text and image fields to the views with ids availability_text
 * and availability_image, and releases both on unbind.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class AvailabilitySubSectionViewHolder_ViewBinding implements Unbinder {
  private AvailabilitySubSectionViewHolder target;

  @UiThread
  public AvailabilitySubSectionViewHolder_ViewBinding(AvailabilitySubSectionViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, so a
    // layout change that drops or retypes either view breaks the holder as soon as it is built.
    target.text = Utils.findRequiredViewAsType(source, R.id.availability_text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.availability_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvailabilitySubSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
  }
}
