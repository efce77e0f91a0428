/*
 * Finds the lb_search_bar view in the source view and stores it in the fragment's searchBar field,
 * failing if the view is missing or is not a SearchBar. Unbinding clears that field and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package ca.evtara.fiberemote.tv.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.leanback.widget.SearchBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SearchTvSupportFragment_ViewBinding implements Unbinder {
  private SearchTvSupportFragment target;

  @UiThread
  public SearchTvSupportFragment_ViewBinding(SearchTvSupportFragment target, View source) {
    this.target = target;

    target.searchBar = Utils.findRequiredViewAsType(source, R.id.lb_search_bar, "field 'searchBar'", SearchBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTvSupportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBar = null;
  }
}
