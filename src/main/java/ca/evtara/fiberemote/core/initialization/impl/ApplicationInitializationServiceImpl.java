/*
 * Marks the application as initialized and notifies navigation on every call. The initialization
 * duration is sent to analytics only once, and an atomic compare-and-set guards that report, so
 * repeated or concurrent completions do not log it again.
 */
package ca.evtara.fiberemote.core.initialization.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationInitializationServiceImpl implements ApplicationInitializationService
{
    private final AtomicBoolean isApplicationInitialized = new AtomicBoolean(false);
    private final AtomicBoolean isApplicationInitializationDurationReported = new AtomicBoolean(false);
    private final AnalyticsService analyticsService;

    public ApplicationInitializationServiceImpl(AnalyticsService analyticsService)
    {
        this.analyticsService = analyticsService;
    }

    /**
     * Sets the flag before notifying navigation, so code reached from appInitializationComplete
     * already sees isApplicationInitialized() return true.
     */
    public void applicationInitializationComplete(NavigationService navigationService)
    {
        isApplicationInitialized.set(true);
        navigationService.appInitializationComplete();
    }

    @Override
    public void applicationInitializationComplete(NavigationService navigationService, long initializationDuration)
    {
        // Only the first caller flips the flag from false to true and logs the event; later calls
        // skip logging but still mark completion and notify navigation.
        if (isApplicationInitializationDurationReported.compareAndSet(false, true))
        {
            final AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
            // The duration is boxed as a Long and stored as the event's only parameter.
            parameters.addParameter(FonseAnalyticsEventParamName.APPLICATION_INITIALIZATION_DURATION, Long.valueOf(initializationDuration));
            analyticsService.logEvent(FonseAnalyticsEventName.APPLICATION_INITIALIZATION_COMPLETED, parameters);
        }

        applicationInitializationComplete(navigationService);
    }

    @Override
    public boolean isApplicationInitialized()
    {
        return isApplicationInitialized.get();
    }
}
