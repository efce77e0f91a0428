package ca.evtara.fiberemote.core.event;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.util.UuidFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

/**
 * Links crashes reported to Crashlytics with an "EXCEPTION" analytics event.<br><br>
 *
 * On each run, a new unique exceptionID is generated, set on Crashlytics and saved to Preferences.<br>
 * - If the app crashed during the previous run, an "EXCEPTION" event is logged with the exceptionID saved in the
 *   Preferences, i.e. the one Crashlytics had for that crash. <br>
 * - If the app didn't crash, no event is logged and only the new exceptionID is registered. <br>
 */
public class ExceptionAnalyticReporter
{
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final ApplicationPreferences applicationPreferences;
    private final AnalyticsService analyticsService;
    private final UuidFactory uuidFactory;

    public ExceptionAnalyticReporter(CrashlyticsAdapter crashlyticsAdapter,
                                     ApplicationPreferences applicationPreferences,
                                     AnalyticsService analyticsService,
                                     UuidFactory uuidFactory)
    {
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.applicationPreferences = applicationPreferences;
        this.analyticsService = analyticsService;
        this.uuidFactory = uuidFactory;
    }

    /**
     * The saved ID must be read before it is overwritten at the end of this method. Otherwise the
     * EXCEPTION event would carry this run's new ID instead of the one Crashlytics had for the
     * crash. Call once per launch.
     */
    public void report()
    {
        if (crashlyticsAdapter.didCrashDuringPreviousExecution())
        {
            AnalyticsEventParametersImpl parameters = new AnalyticsEventParametersImpl();
            parameters.addParameter(FonseAnalyticsEventParamName.EXCEPTION_ID, applicationPreferences.getString(FonseApplicationPreferenceKeys.REGISTERED_EXCEPTION_ID));

            analyticsService.logEvent(FonseAnalyticsEventName.EXCEPTION, parameters);
        }

        // A fresh ID each run makes a crash in this run and the EXCEPTION event logged on the next
        // launch share the same key.
        String exceptionId = uuidFactory.randomUUID();

        // store for crashlytics
        crashlyticsAdapter.setString("ExceptionID", exceptionId);

        // store for next analytic report "EXCEPTION"
        applicationPreferences.putString(FonseApplicationPreferenceKeys.REGISTERED_EXCEPTION_ID, exceptionId);
    }
}
