/*
 * Connects the description holder's assetDescription field to the TextView with id
 * asset_description found in the given view. Unbind nulls both the field and the stored target, so
 * it can run only once.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class AssetDescriptionSubSectionViewHolder_ViewBinding implements Unbinder {
  private AssetDescriptionSubSectionViewHolder target;

  @UiThread
  public AssetDescriptionSubSectionViewHolder_ViewBinding(
      AssetDescriptionSubSectionViewHolder target, View source) {
    this.target = target;

    target.assetDescription = Utils.findRequiredViewAsType(source, R.id.asset_description, "field 'assetDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssetDescriptionSubSectionViewHolder target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assetDescription = null;
  }
}
