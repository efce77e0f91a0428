/*
 * Builds a six-column grid of favorite-settings cells whose contents come from the controller's
 * cells() stream, and runs a cell's execute() when it is clicked. When the title view is a
 * TitleTvView, it is wired to the search button controller, a wall clock label and a search bar.
 * Every query event from that bar sets the controller's filter string. All bindings made for one
 * view share one subscription manager, which is cancelled before a new view is bound and when the
 * view is destroyed.
 */
package ca.evtara.fiberemote.tv.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.VerticalGridPresenter;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsCell;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.tv.view.TitleTvView;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.uitree.UITreeRoot;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

/**
 * Grid of every channel, where selecting a channel adds it to or removes it from the favorites.
 * The search affordance of the title opens a search bar that filters the channels.
 */
public class FavoriteTvGridFragment extends VerticalGridSupportFragment
{
    /**
     * Key under which newInstance stores the title that onCreate reads back.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final int NUMBER_OF_COLUMNS = 6;

    /**
     * These three are filled by the component's inject call in onCreate, so they must not be used
     * before it.
     */
    FavoriteSettingsController favoriteSettingsController;
    MetaLabel wallClockLabel;
    SearchButtonController searchButtonController;

    /**
     * Created once per fragment and shared by every card presenter, so it outlives view rebuilds,
     * unlike the subscription manager below.
     */
    private final UITreeQueue uiTreeQueue = new UITreeRoot();
    /**
     * Holds only the current view's subscriptions and is replaced each time onViewCreated runs.
     */
    private SCRATCHSubscriptionManager viewSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * The title travels in the arguments bundle, which the framework restores when it recreates
     * the fragment, so it survives recreation.
     */
    public static FavoriteTvGridFragment newInstance(String title)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        FavoriteTvGridFragment fragment = new FavoriteTvGridFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection runs first so the fields are set before the click listener and onViewCreated
        // can reach them.
        FibeRemoteApplication.getInstance().getComponent()
                .activityTvBuilder()
                .build()
                .fragmentTvComponentBuilder()
                .build()
                .inject(this);

        setTitle(requireArguments().getString(ARG_TITLE));
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(NUMBER_OF_COLUMNS);
        setGridPresenter(gridPresenter);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            // Items of any other type are ignored.
            if (item instanceof FavoriteSettingsCell)
            {
                ((FavoriteSettingsCell) item).execute();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Stops bindings left from an earlier view before new ones are made.
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        // The lambdas below capture this local, not the field, so they stay tied to this view's
        // manager even after the field is replaced.
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        viewSubscriptionManager = subscriptionManager;

        // The adapter starts empty and is filled only when the cells stream emits.
        ArrayObjectAdapter cellsAdapter = new ArrayObjectAdapter(new FavoriteChannelCardPresenter(subscriptionManager, uiTreeQueue));
        setAdapter(cellsAdapter);

        View titleView = getTitleView();
        // With any other title view there is no search bar, clock binding or search-click
        // handling.
        if (titleView instanceof TitleTvView)
        {
            TitleTvView titleTvView = (TitleTvView) titleView;
            titleTvView.updateButtonsText();
            subscriptionManager.add(titleTvView.attachToSearchButtonController(searchButtonController));
            TextView clock = titleTvView.findViewById(R.id.textClock);
            // The clock is bound only when the layout contains it.
            if (clock != null)
            {
                MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, clock, wallClockLabel, subscriptionManager);
            }
            titleTvView.setSearchBarListener(new FilterSearchBarListener());
            // Clicking the search affordance toggles the title's own search bar.
            setOnSearchClickedListener(searchButton -> titleTvView.toggleSearchBar());
        }

        // The attach subscription joins this view's manager, so the controller is detached
        // together with the view.
        subscriptionManager.add(favoriteSettingsController.attach());
        // Cells are delivered on the UI thread, and each emission replaces the adapter's whole
        // list.
        favoriteSettingsController.cells()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, cells -> cellsAdapter.setItems(cells, null));
    }

    @Override
    public void onDestroyView()
    {
        // Cancels before the view is torn down, so no late emission reaches it.
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        super.onDestroyView();
    }

    /**
     * Filters the channels as the query is typed.
     */
    private class FilterSearchBarListener implements SearchBar.SearchBarListener
    {
        /**
         * All three callbacks apply the same query, so the filter follows typing, submitting and
         * dismissing the keyboard alike.
         */
        @Override
        public void onSearchQueryChange(String query)
        {
            favoriteSettingsController.setFilterString(query);
        }

        @Override
        public void onSearchQuerySubmit(String query)
        {
            favoriteSettingsController.setFilterString(query);
        }

        @Override
        public void onKeyboardDismiss(String query)
        {
            favoriteSettingsController.setFilterString(query);
        }
    }
}
