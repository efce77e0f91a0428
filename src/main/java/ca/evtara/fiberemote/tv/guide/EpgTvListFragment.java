/*
 * Shows the guide as dynamic content, driven by the injected list EPG controller. This subclass
 * supplies the component injection, the analytics page name and the controller. As an overlay, it
 * sets the guide background color on its root view.
 */
package ca.evtara.fiberemote.tv.guide;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * The guide in its list form: one row of programs per channel, built from the list EPG
 * controller's dynamic content. Shown over playback, it gets the guide background so the video
 * does not show through.
 */
public class EpgTvListFragment extends DynamicContentRootTvFragment
{
    /**
     * Key for the overlay flag written by newInstance and read in onViewCreated.
     */
    private static final String ARG_IS_OVERLAY = "ARG_IS_OVERLAY";

    /**
     * Set by the inject call in setupComponent and returned as the root controller.
     */
    ListEpgController listEpgController;

    public static EpgTvListFragment newInstance(boolean isOverlay)
    {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IS_OVERLAY, isOverlay);
        EpgTvListFragment fragment = new EpgTvListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setupComponent(@NonNull FragmentTvComponent component)
    {
        component.inject(this);
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName()
    {
        return FonseAnalyticsEventStaticPageName.GUIDE_LIST;
    }

    @NonNull
    @Override
    protected DynamicContentRootController getDynamicContentRootController()
    {
        return listEpgController;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // The overlay background is set after the base class has set up the view.
        if (requireArguments().getBoolean(ARG_IS_OVERLAY, false))
        {
            view.setBackgroundResource(R.color.epg_background);
        }
    }
}
