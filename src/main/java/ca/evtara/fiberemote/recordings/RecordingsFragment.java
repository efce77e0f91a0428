/*
 * Recordings screen built on the dynamic-content root fragment. Injection in setupComponent fills
 * recordingsController. The overridden getters then hand the base class that controller, the
 * recordings navigation section and the recordings analytics page name.
 */
package ca.evtara.fiberemote.recordings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.pvr.RecordingsController;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment;
import ca.evtara.fiberemote.injection.component.FragmentComponent;

import com.dralanor.scratch.core.Validate;

public class RecordingsFragment extends DynamicContentRootFragment
{
    /**
     * Null until setupComponent has run injection. getDynamicRootController passes it through
     * Validate.notNull, so the base class must not ask for the controller before injection.
     */
    @Nullable
    RecordingsController recordingsController;

    public static Fragment newInstance()
    {
        return new RecordingsFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @NonNull
    @Override
    protected DynamicContentRootController getDynamicRootController()
    {
        return Validate.notNull(recordingsController);
    }

    @NonNull
    @Override
    protected NavigationSection getNavigationSectionInfo()
    {
        // Kept in step with getAnalyticsPageName below, so that navigation and analytics both
        // identify this screen as recordings.
        return NavigationSection.RECORDINGS;
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName()
    {
        return FonseAnalyticsEventStaticPageName.RECORDINGS;
    }
}
