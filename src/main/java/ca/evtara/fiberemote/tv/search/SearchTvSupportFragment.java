package ca.evtara.fiberemote.tv.search;

import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.SearchBar;

import butterknife.BindView;

import ca.virginmobile.tv.android.R;

/**
 * Leanback search screen whose search bar is reachable by the subclasses, which set its listener
 * and drive its editor and speech orb themselves. The bar is bound once the view is created.
 */
public class SearchTvSupportFragment extends SearchSupportFragment
{
    @BindView(R.id.lb_search_bar)
    SearchBar searchBar;
}
