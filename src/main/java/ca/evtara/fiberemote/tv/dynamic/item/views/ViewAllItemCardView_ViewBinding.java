/*
 * Connects the card's root and artwork fields to views found by id in the inflated layout and
 * clears both on unbind. A second unbind throws IllegalStateException because the target is
 * dropped on the first call.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ViewAllItemCardView_ViewBinding implements Unbinder {

  private ViewAllItemCardView target;

  public ViewAllItemCardView_ViewBinding(ViewAllItemCardView target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.view_tv_view_all_item, "field 'root'");
    target.artwork = Utils
        .findRequiredViewAsType(source, R.id.artwork, "field 'artwork'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViewAllItemCardView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.root = null;
    target.artwork = null;
  }
}
