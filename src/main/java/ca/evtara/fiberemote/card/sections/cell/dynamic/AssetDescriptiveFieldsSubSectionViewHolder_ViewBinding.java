/*
 * Looks up the ViewGroup with id descriptive_fields in the given view and stores it in the
 * holder's descriptiveFieldsContainer. Unbind nulls that field and the stored target.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class AssetDescriptiveFieldsSubSectionViewHolder_ViewBinding implements Unbinder {
  private AssetDescriptiveFieldsSubSectionViewHolder target;

  @UiThread
  public AssetDescriptiveFieldsSubSectionViewHolder_ViewBinding(
      AssetDescriptiveFieldsSubSectionViewHolder target, View source) {
    this.target = target;

    target.descriptiveFieldsContainer = Utils.findRequiredViewAsType(source, R.id.descriptive_fields, "field 'descriptiveFieldsContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssetDescriptiveFieldsSubSectionViewHolder target = this.target;
    // Guards against a second unbind: the first call clears target, so a repeat throws instead of
    // touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptiveFieldsContainer = null;
  }
}
