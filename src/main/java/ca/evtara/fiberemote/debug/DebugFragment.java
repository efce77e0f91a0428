/*
 * Fragment that renders the debug section as dynamic content; the fragment component fills in the
 * injected DebugController, which then serves as the root controller that drives what is shown,
 * under the DEBUG navigation section.
 */
package ca.evtara.fiberemote.debug;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment;
import ca.evtara.fiberemote.injection.component.FragmentComponent;

import com.dralanor.scratch.core.Validate;

import javax.inject.Inject;

public class DebugFragment extends DynamicContentRootFragment {
    /**
     * Set by fragmentComponent.inject in setupComponent, and stays null until that injection has
     * run.
     */
    @Inject
    @Nullable
    DebugController debugController;

    public static Fragment newInstance() {
        return new DebugFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @NonNull
    @Override
    protected NavigationSection getNavigationSectionInfo() {
        return NavigationSection.DEBUG;
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        // Uses the shared None page name for analytics on this screen.
        return FonseAnalyticsEventPageName.None.sharedInstance();
    }

    @NonNull
    @Override
    protected DynamicContentRootController getDynamicRootController() {
        // The field is declared nullable, so it is passed through Validate.notNull before being
        // returned where a non-null controller is required.
        return Validate.notNull(debugController);
    }

}
