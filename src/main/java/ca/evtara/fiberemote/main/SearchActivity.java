/*
 * Activity that hosts the search screen without the navigation bar. It supplies a SearchFragment
 * as its content and closes itself when search is closed. Before handling each touch, it hides the
 * search keyboard if the touch falls outside the search box.
 */
package ca.evtara.fiberemote.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.search.fragment.SearchFragment;

public class SearchActivity extends BaseFibeActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public NavigationSection getCurrentNavigationSection() {
        return NavigationSection.SEARCH;
    }

    @Override
    protected Fragment getContentFragment() {
        return SearchFragment.newInstance();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Looks up the content fragment by its tag; if none is found, the instanceof check below
        // fails and the keyboard handling is skipped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_CONTENT_FRAGMENT");
        if (fragment instanceof SearchFragment) {
            SearchFragment searchFragment = (SearchFragment) fragment;
            Rect searchBoxRect = searchFragment.getSearchBoxRect();

            // getRawX and getRawY give screen coordinates, and they are truncated to int for
            // Rect.contains. A null rect skips the check, so the keyboard is closed only when a
            // box exists and the touch is outside it.
            if(searchBoxRect != null && !searchBoxRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                searchFragment.closeSearchKeyboard();
            }
        }
        // The event is always passed on after the keyboard check, so a touch that closes the
        // keyboard still reaches the views under it.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void closeSearch() {
        // Closing search ends this whole activity, because search is its only content.
        finish();
    }

    @Override
    protected boolean shouldShowNavigationBar() {
        return false;
    }
}
