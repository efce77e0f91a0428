/*
 * Logs a page-view analytics event each time the fragment becomes shown to the user. It logs once
 * on first view creation, and again when the user-visible hint turns from false to true while the
 * view is visible. Subclasses supply the page name, and returning the None instance turns logging
 * off.
 */
package ca.evtara.fiberemote.internal;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class BaseAnalyticsAwareFragment extends BaseSupportV4Fragment
{
    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // A non-null saved state means the view is being restored, for example after rotation, so
        // no second page view is logged.
        if (savedInstanceState == null && getUserVisibleHint())
        {
            logPageView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Read before super updates the hint, so only a false-to-true change logs a view.
        boolean wasVisibleToUser = getUserVisibleHint();

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible() && isVisibleToUser && !wasVisibleToUser)
        {
            logPageView();
        }
    }

    private void logPageView()
    {
        FonseAnalyticsEventPageName fonseAnalyticsEventPageName = getAnalyticsPageName();
        // Compared by identity with the shared None instance.
        if (fonseAnalyticsEventPageName != FonseAnalyticsEventPageName.None.sharedInstance())
        {
            FonseAnalyticsLog.event(FonseAnalyticsEventName.PAGE_VIEW, fonseAnalyticsEventPageName);
        }
    }

    @NonNull
    protected abstract FonseAnalyticsEventPageName getAnalyticsPageName();
}
