/*
 * A search screen built on a dynamic-content root fragment. It forwards typed, cleared and
 * submitted text from a search box to an injected SearchController, and that controller also
 * serves as the fragment's dynamic root controller. One flag decides whether the soft keyboard may
 * open on resume. The flag is set by closeSearchKeyboard, cleared when the box gains focus, kept
 * across recreation through the saved-state bundle, and applied in onResume. The close button asks
 * the section loader to close search.
 */
package ca.evtara.fiberemote.search.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.search.SearchController;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.view.SimpleSearchBoxEventListenerAdapter;
import ca.evtara.fiberemote.view.SimpleSearchBoxView;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SearchFragment extends DynamicContentRootFragment {

    /**
     * The bundle key under which preventSoftInputOpen is saved and read back; both uses must share
     * it.
     */
    private static final String SAVED_PREVENT_SOFT_INPUT_OPEN = "SAVED_PREVENT_SOFT_INPUT_OPEN";

    @BindView(R.id.simple_search_box)
    SimpleSearchBoxView searchBox;

    @BindView(R.id.search_close_btn)
    View searchCloseButton;

    @BindView(R.id.search_container)
    View searchContainer;

    /**
     * Null until setupComponent injects it; the code reads it through Validate.notNull.
     */
    @Nullable
    SearchController searchController;

    /**
     * When true, onResume blocks the soft keyboard for the activity even though it still focuses
     * the box.
     */
    private boolean preventSoftInputOpen;


    public static Fragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull final SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // Captured into a final local so the listener callbacks below use the injected controller
        // without repeated null checks.
        final SearchController searchController = Validate.notNull(this.searchController);

        // Every new view starts from an empty query, even when the fragment is restored.
        searchController.setSearchString("", false);

        // A fresh creation leaves the field at its current value, which is false unless
        // closeSearchKeyboard ran first.
        if (savedInstanceState != null) {
            preventSoftInputOpen = savedInstanceState.getBoolean(SAVED_PREVENT_SOFT_INPUT_OPEN, false);
        }

        // Live edits pass true as the second argument, while clear and submit pass false.
        searchBox.setListener(new SimpleSearchBoxEventListenerAdapter() {
            @Override
            public void onClearTextButtonClick() {
                searchController.setSearchString("", false);
            }

            @Override
            public void onTextChanged(String newText) {
                searchController.setSearchString(newText, true);
            }

            @Override
            public void onSearchPerformed(String query) {
                searchController.setSearchString(query, false);
            }

            @Override
            public void onSearchBoxFocused() {
                // Focusing the box by hand lifts the keyboard block, so the next resume allows the
                // keyboard again.
                preventSoftInputOpen = false;
                getSectionLoader().closeOpenedCard();
            }
        });

        // Pads only the top by the system window inset, for example 24 pixels of status bar, so
        // the container sits below it. The insets are returned unconsumed for other views.
        ViewCompat.setOnApplyWindowInsetsListener(searchContainer, (view1, insets) -> {
            searchContainer.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets;
        });

        searchCloseButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLOSE_SEARCH_BUTTON.get());
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);
        final FragmentActivity activity = Validate.notNull(getActivity());
        // The box is focused on every resume; the flag below decides whether the keyboard may
        // appear.
        searchBox.focusAndShowKeyboard();

        // Worked case: closeSearchKeyboard sets the flag, rotation saves it, onViewCreated
        // restores true, and this branch then blocks the keyboard.
        if (preventSoftInputOpen) {
            ViewHelper.preventSoftInputOpen(activity);
        } else {
            ViewHelper.allowSoftInputOpen(activity);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onViewCreated.
        outState.putBoolean(SAVED_PREVENT_SOFT_INPUT_OPEN, preventSoftInputOpen);
    }

    @OnClick(R.id.search_close_btn)
    public void onSearchCloseClick() {
        getSectionLoader().closeSearch();
    }

    @NonNull
    @Override
    protected DynamicContentRootController getDynamicRootController() {
        // Throws if injection has not run, since the base fragment needs a non-null controller.
        return Validate.notNull(searchController);
    }

    @NonNull
    @Override
    protected NavigationSection getNavigationSectionInfo() {
        return NavigationSection.SEARCH;
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return FonseAnalyticsEventStaticPageName.SEARCH_ALL;
    }

    /**
     * Gives the box's on-screen bounds only while its text view has focus; otherwise it returns
     * null.
     */
    public Rect getSearchBoxRect() {
        if (!searchBox.getSearchTextView().isFocused()) {
            return null;
        }
        Rect rect = new Rect();
        searchBox.getGlobalVisibleRect(rect);
        return rect;
    }

    public void closeSearchKeyboard() {
        searchBox.hideKeyboard();
        // Set after hiding the keyboard so a later resume does not reopen it.
        preventSoftInputOpen = true;
    }
}
