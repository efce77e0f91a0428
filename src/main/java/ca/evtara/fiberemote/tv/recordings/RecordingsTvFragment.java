/*
 * Shows the recordings screen on TV by giving an injected RecordingsController to the dynamic
 * content base fragment. The base fragment renders whatever that controller provides. If
 * setupComponent has not injected the field, getDynamicContentRootController returns null.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.pvr.RecordingsController;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment;
import ca.virginmobile.tv.android.R;

import javax.inject.Inject;

public class RecordingsTvFragment extends DynamicContentRootTvFragment {

    @Inject
    RecordingsController recordingsController;

    @Override
    public void setupComponent(@NonNull final FragmentTvComponent fragmentTvComponent) {
        fragmentTvComponent.inject(this);
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        // Analytics for this screen always use the fixed RECORDINGS page name.
        return FonseAnalyticsEventStaticPageName.RECORDINGS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cloned inflater applies the no-dimming theme to this fragment's views only, leaving
        // the activity's own theme unchanged.
        return super.onCreateView(inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme_NoDimming)), container, savedInstanceState);
    }

    @NonNull
    @Override
    protected DynamicContentRootController getDynamicContentRootController() {
        // Returns the injected controller as is; nothing here creates or caches a new one.
        return recordingsController;
    }
}
