/*
 * Fills a MetaOptionGroupDialogSectionViewHolder's optionGroup field from its item view and clears
 * it on unbind. The view is required, so a layout without the id fails here.
 */
package ca.evtara.fiberemote.dynamic.dialog.section;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.meta.MetaOptionGroupView;
import ca.virginmobile.tv.android.R;

/**
 * A class that injects views for the {@link MetaOptionGroupDialogSectionViewHolder}
 */
public class MetaOptionGroupDialogSectionViewHolder_ViewBinding implements Unbinder {

  private MetaOptionGroupDialogSectionViewHolder target;

  @UiThread
  public MetaOptionGroupDialogSectionViewHolder_ViewBinding(MetaOptionGroupDialogSectionViewHolder target, @NonNull View source) {
    this.target = target;

    target.optionGroup = Utils.findRequiredViewAsType(source, R.id.meta_option_group, "field 'optionGroup'", MetaOptionGroupView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MetaOptionGroupDialogSectionViewHolder target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionGroup = null;
  }
}
