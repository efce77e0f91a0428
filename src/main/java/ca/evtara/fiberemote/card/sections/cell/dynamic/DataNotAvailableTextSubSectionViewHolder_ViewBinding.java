/*
 * Binds the not-available holder's dataNotAvailable field to the TextView with id
 * data_not_available, and clears it on unbind.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class DataNotAvailableTextSubSectionViewHolder_ViewBinding implements Unbinder {
  private DataNotAvailableTextSubSectionViewHolder target;

  @UiThread
  public DataNotAvailableTextSubSectionViewHolder_ViewBinding(
      DataNotAvailableTextSubSectionViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view there that is not a TextView, makes this lookup fail at
    // construction.
    target.dataNotAvailable = Utils.findRequiredViewAsType(source, R.id.data_not_available, "field 'dataNotAvailable'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataNotAvailableTextSubSectionViewHolder target = this.target;
    // target doubles as a used flag: null means unbind already ran, so a second call throws rather
    // than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataNotAvailable = null;
  }
}
