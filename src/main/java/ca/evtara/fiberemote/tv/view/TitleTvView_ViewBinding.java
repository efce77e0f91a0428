/*
 * Fills TitleTvView's six bound view fields from the source view by id and clears them again on
 * unbind.
 */
package ca.evtara.fiberemote.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.leanback.widget.SearchBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class TitleTvView_ViewBinding implements Unbinder {
  private TitleTvView target;

  /**
   * Each lookup throws with the field name in its message if the id is missing or the view has
   * another type, so the layout must contain all six views.
   */
  public TitleTvView_ViewBinding(TitleTvView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.title_badge, "field 'badge'", ImageView.class);
    target.textClock = Utils.findRequiredViewAsType(source, R.id.textClock, "field 'textClock'", TextView.class);
    target.mainSearchButton = Utils.findRequiredViewAsType(source, R.id.tv_search_main_button, "field 'mainSearchButton'", TvSearchButtonView.class);
    target.keyboardSearchButton = Utils.findRequiredViewAsType(source, R.id.tv_search_second_button, "field 'keyboardSearchButton'", TvSearchButtonView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TitleTvView target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references the target holds.
    target.title = null;
    target.badge = null;
    target.textClock = null;
    target.mainSearchButton = null;
    target.keyboardSearchButton = null;
    target.searchBar = null;
  }
}
