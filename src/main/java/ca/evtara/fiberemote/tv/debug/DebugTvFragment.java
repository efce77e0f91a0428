/*
 * Shows a debug screen on TV by supplying a DebugController as the controller of the
 * dynamic-content root fragment base class.
 */
package ca.evtara.fiberemote.tv.debug;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment;

public class DebugTvFragment extends DynamicContentRootTvFragment {

    /**
     * Left package-visible so DebugTvFragment_MembersInjector can assign it. It stays null until
     * that assignment happens.
     */
    DebugController debugController;

    @Override
    public void setupComponent(@NonNull FragmentTvComponent component) {
        // Hands this fragment to the component, which fills debugController. This must run before
        // getDynamicContentRootController is used.
        component.inject(this);
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return FonseAnalyticsEventPageName.None.sharedInstance();
    }

    @NonNull
    @Override
    protected DynamicContentRootController getDynamicContentRootController() {
        // Returns the field as it stands, so calling this before injection yields null.
        return debugController;
    }
}
