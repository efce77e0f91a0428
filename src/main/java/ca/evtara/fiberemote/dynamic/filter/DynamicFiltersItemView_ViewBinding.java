/*
 * Finds the name and subname text views in the inflated row and assigns them to the row's fields;
 * findRequiredViewAsType fails if either is missing or of the wrong type. unbind clears both
 * fields and the stored target, and subclasses must call it last because it is marked CallSuper.
 */
package ca.evtara.fiberemote.dynamic.filter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class DynamicFiltersItemView_ViewBinding implements Unbinder {
  private DynamicFiltersItemView target;

  @UiThread
  public DynamicFiltersItemView_ViewBinding(DynamicFiltersItemView target, View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.dynamic_filters_item_name, "field 'itemName'", TextView.class);
    target.itemSubname = Utils.findRequiredViewAsType(source, R.id.dynamic_filters_item_subname, "field 'itemSubname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicFiltersItemView target = this.target;
    // The target is nulled on the first call, so a repeated unbind throws rather than touching the
    // view again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemSubname = null;
  }
}
