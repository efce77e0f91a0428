/*
 * Base activity that shows a header bar, fills its title and description from subclass hooks, and
 * routes header button clicks to navigation actions. It keeps the header in step with the fragment
 * back stack. addFragment pushes a sub-screen, shows the activity title as the description and the
 * fragment title as the title. Going back restores the top-level texts before the pop happens. The
 * header listener is attached in onResume and removed in onPause, and the header buttons are
 * rebuilt on every resume.
 */
package ca.evtara.fiberemote.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.internal.HeaderController;
import ca.evtara.fiberemote.internal.listener.BaseHeaderListener;
import ca.evtara.fiberemote.internal.view.BaseHeaderLayout;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import javax.inject.Inject;

public abstract class BaseFibeWithHeaderActivity extends BaseFibeActivity implements BaseHeaderListener {

    @BindView(R.id.header)
    BaseHeaderLayout header;

    @Inject
    HeaderController headerController;

    @Inject
    HeaderButtonFactory headerButtonFactory;

    /**
     * Opts out of the show-card depth listener that the base activity would otherwise register.
     */
    @Override
    protected boolean shouldRegisterShowCardDepthListener() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager manager) {
        super.onCreate(savedInstanceState, manager);
        header.setVisibility(View.VISIBLE);
        // Header texts are set only on a fresh start; when savedInstanceState is present they are
        // not reset here.
        if (savedInstanceState == null) {
            header.setDescription(getHeaderDescription());
            header.setTitle(getHeaderTitle());
        }

        // After every back stack change, sub-navigation mode is on exactly when at least one entry
        // remains, so it turns off again when the stack empties.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            header.setIsSubNavigation(hasBackStackEntry());

            disableAccessibilityNavigationOnHiddenFragments(0);
        });
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);

        // The listener is attached here and cleared in onPause, so header clicks reach the
        // activity only while it is resumed.
        header.setListener(this);
        // Buttons are rebuilt from the subclass's navigation section on each resume, with their
        // subscriptions tied to this resume's manager.
        header.configureButtons(headerController.headerActionButtons(getNavigationSectionInfo()), headerButtonFactory, subscriptionManager);
        // The controller attachment goes into the same manager, so it ends together with that
        // manager.
        subscriptionManager.add(headerController.attach());
    }

    @Override
    public void onPause() {
        header.setListener(null);
        super.onPause();
    }

    @Override
    public void onFilterClick() {
        // no-op
    }

    @Override
    public void onBackClick() {
        doOnBackPressed();
    }

    @Override
    public void onTitleClick() {
        // no-op
    }

    @Override
    public void onSearchClick() {
        loadSearch();
    }

    @Override
    public void onSettingsClick() {
        loadSettings();
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    public void doOnBackPressed() {
        // Resets the header to the activity's own title and description before the base class
        // handles the back press.
        updateHeaderTitleBeforePopBackStack();
        super.doOnBackPressed();
    }

    private void updateHeaderTitleBeforePopBackStack() {
        header.setDescription(getHeaderDescription());
        header.setTitle(getHeaderTitle());
    }

    /**
     * Enter and pop-exit animations slide from and to the right; the other two are 0. With an
     * activity title "Settings" and a fragment title "About", the header shows description
     * "Settings" and title "About".
     */
    protected void addFragment(Fragment fragment, String tag, String title) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0, 0, R.anim.slide_out_to_right)
                .add(R.id.content_fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
        header.setIsSubNavigation(true);
        header.setDescription(getHeaderTitle());
        header.setTitle(title);
    }

    private boolean hasBackStackEntry() {
        // Any single entry counts as a sub-screen.
        return getSupportFragmentManager().getBackStackEntryCount() >= 1;
    }

    @NonNull
    protected abstract NavigationSection getNavigationSectionInfo();

    @NonNull
    protected abstract String getHeaderTitle();

    @NonNull
    protected abstract String getHeaderDescription();
}
