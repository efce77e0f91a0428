/*
 * Binds the search fragment's three views by resource id and wires the close button to
 * onSearchCloseClick. Unbind clears those references and the click listener before handing off to
 * the parent binding.
 */
package ca.evtara.fiberemote.search.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment_ViewBinding;
import ca.evtara.fiberemote.view.SimpleSearchBoxView;
import ca.virginmobile.tv.android.R;

public class SearchFragment_ViewBinding extends DynamicContentRootFragment_ViewBinding {
  private SearchFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's own field is cleared.
   */
  private View searchCloseButtonView;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.searchBox = Utils.findRequiredViewAsType(source, R.id.simple_search_box, "field 'searchBox'", SimpleSearchBoxView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_close_btn, "field 'searchCloseButton' and method 'onSearchCloseClick'");
    target.searchCloseButton = view;
    searchCloseButtonView = view;
    // The debouncing listener drops rapid repeat taps before they reach onSearchCloseClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchCloseClick();
      }
    });
    target.searchContainer = Utils.findRequiredView(source, R.id.search_container, "field 'searchContainer'");
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBox = null;
    target.searchCloseButton = null;
    target.searchContainer = null;

    // Removing the listener breaks the link from the view back to this fragment.
    searchCloseButtonView.setOnClickListener(null);
    searchCloseButtonView = null;

    // Called last so the parent binding clears its own fields after this subclass's fields.
    super.unbind();
  }
}
