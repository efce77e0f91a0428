/*
 * Looks up the favorites screen's grid, search box, empty view and view animator in an inflated
 * view tree and assigns them to the fragment's fields, then clears them again on unbind. The
 * constructor must run against the fragment's root view before those fields are read. Unbind works
 * only once, because a second call finds the target already null and throws.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.widget.GridView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.SimpleSearchBoxView;
import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.virginmobile.tv.android.R;

public class SettingsFavoritesFragment_ViewBinding implements Unbinder {
  private SettingsFavoritesFragment target;

  public SettingsFavoritesFragment_ViewBinding(SettingsFavoritesFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class; the quoted string
    // names the field in that error.
    target.favoritesGridView = Utils.findRequiredViewAsType(source, R.id.favorites_grid_view, "field 'favoritesGridView'", GridView.class);
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.simple_search_box, "field 'searchBox'", SimpleSearchBoxView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.favorites_error_container, "field 'emptyView'", SwipeableEmptyView.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.favorite_view_animator, "field 'viewAnimator'", ViewAnimator.class);
  }

  @Override
  public void unbind() {
    SettingsFavoritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields makes any later unbind fail at the check
    // above.
    this.target = null;

    target.favoritesGridView = null;
    target.searchBox = null;
    target.emptyView = null;
    target.viewAnimator = null;
  }
}
