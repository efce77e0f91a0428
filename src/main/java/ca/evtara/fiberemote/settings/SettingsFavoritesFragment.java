/*
 * Lets the user browse and toggle favorite channels in a searchable grid. Typing in the search box
 * feeds the controller's filter, and tapping a tile runs that tile's setting cell and reloads it.
 * The cell list reaches ChannelListAdapter through refreshList, a behavior subject that onResume
 * switch-maps to the controller's cells and that swipe-to-refresh triggers again. Placeholder and
 * activity-indicator streams both steer one ViewAnimator. onResume sets the window's soft input
 * mode to adjust-pan and onPause restores the saved mode, so the two must stay paired.
 */
package ca.evtara.fiberemote.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.favorite.adapter.ChannelListAdapter;
import ca.evtara.fiberemote.favorite.view.FavoriteChannelView;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareFragment;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.SimpleSearchBoxEventListenerAdapter;
import ca.evtara.fiberemote.view.SimpleSearchBoxView;
import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class SettingsFavoritesFragment extends BaseAnalyticsAwareFragment implements SwipeRefreshLayout.OnRefreshListener
{
    @BindView(R.id.favorites_grid_view) GridView favoritesGridView;
    @BindView(R.id.simple_search_box) SimpleSearchBoxView searchBox;
    @BindView(R.id.favorites_error_container) SwipeableEmptyView emptyView;
    @BindView(R.id.favorite_view_animator) ViewAnimator viewAnimator;

    /**
     * Created in onViewCreated and fed by the onResume subscription, which therefore relies on the
     * view having been created first.
     */
    private ChannelListAdapter channelListAdapter;
    /**
     * Window soft-input mode saved in onResume and put back in onPause.
     */
    private int manifestInputMode;
    /**
     * Last child index requested; it starts at 0, the child a ViewAnimator shows before any
     * switch.
     */
    private int lastDisplayType = 0;

    FavoriteSettingsController favoriteSettingsController;

    /**
     * Seeded with a value so that subscribing in onResume loads cells at once; each onRefresh
     * emits again.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> refreshList = SCRATCHObservables.<SCRATCHNoContent>behaviorSubject(SCRATCHNoContent.sharedInstance());

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_settings_favorites, container, false);
    }

    @Override
    public String getNewRelicInteractionName() {
        return SettingsFavoritesFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return FonseAnalyticsEventStaticPageName.SETTINGS_FAVORITES;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        searchBox.setListener(new SimpleSearchBoxEventListenerAdapter()
        {
            @Override
            public void onTextChanged(String text)
            {
                favoriteSettingsController.setFilterString(text);
            }

            @Override
            public void onClearTextButtonClick()
            {
                searchBox.hideKeyboard();
            }
        });

        searchBox.setBackground(R.drawable.settings_search_bar_background);

        // Taps on anything other than a FavoriteChannelView are ignored.
        favoritesGridView.setOnItemClickListener((parent, gridTileView, position, id) -> {
            if (gridTileView instanceof FavoriteChannelView) {
                FavoriteChannelView channelTileView = (FavoriteChannelView) gridTileView;
                // Executes the tile's setting cell, then reloads only that tile's data so it
                // reflects the result without resetting the adapter.
                channelTileView.getFavoriteChannelSettingCell().execute();
                channelTileView.reloadViewData();
            }
        });
        
        channelListAdapter = new ChannelListAdapter(getActivity());
        favoritesGridView.setAdapter(channelListAdapter);

        // Touching the background hides the keyboard; returning false leaves the touch event to
        // other handlers.
        view.setOnTouchListener((v, event) -> {
            searchBox.hideKeyboard();
            return false;
        });

        subscriptionManager.add(favoriteSettingsController.attach());

        favoriteSettingsController.pagePlaceholder().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, pagePlaceholder -> {
                    // A placeholder shows the empty view at child 2, with its image mapped through
                    // CoreResourceMapper; null switches to child 1.
                    if (pagePlaceholder != null) {
                        emptyView.setMessageSubTitle(pagePlaceholder.getDescription());
                        emptyView.setMessageTitle(pagePlaceholder.getTitle());
                        emptyView.setImageSrc(CoreResourceMapper.getResourceForPagePlaceholderImageImage(pagePlaceholder.getImage()));
                        emptyView.setVisibility(View.VISIBLE);
                        setViewAnimatorDisplayChild(2);
                        emptyView.setContentDescription(pagePlaceholder.getAccessibilityDescription());
                    }
                    else {
                        setViewAnimatorDisplayChild(1);
                    }
                });

        // The indicator flag becomes child 0 or 1 through Mappers.asEitherOr. Placeholder updates
        // drive the same animator, so whichever stream emits last decides the child.
        favoriteSettingsController.shouldShowActivityIndicator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .map(Mappers.asEitherOr(0, 1))
                .subscribe(subscriptionManager, this::setViewAnimatorDisplayChild);
    }

    private void setViewAnimatorDisplayChild(int type) {
        // Skips setDisplayedChild when the index is unchanged, for example repeated 1s from both
        // streams, but still records the index.
        if (lastDisplayType != type) {
            viewAnimator.setDisplayedChild(type);
        }

        lastDisplayType = type;
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onResume(subscriptionManager);
        emptyView.setOnRefreshListener(this);
        // switchMap drops the previous cells subscription on each refresh, so only the latest list
        // reaches the adapter.
        refreshList
                .switchMap(__ -> favoriteSettingsController.cells())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, list -> channelListAdapter.setData(list));
        // getActivity() is used without a check, which assumes the fragment is attached while
        // resumed.
        Window window = getActivity().getWindow();

        // Saved before the override so that onPause can restore whatever mode the window had.
        manifestInputMode = window.getAttributes().softInputMode;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onPause()
    {
        // The listener is detached so that swipes while paused do not emit into refreshList.
        emptyView.setOnRefreshListener(null);
        getActivity().getWindow().setSoftInputMode(manifestInputMode);
        super.onPause();
    }

    @Override
    public void onRefresh()
    {
        // Re-emits the shared value; switchMap then resubscribes to cells().
        refreshList.notifyEvent(SCRATCHNoContent.sharedInstance());
    }
}
