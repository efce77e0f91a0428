package ca.evtara.fiberemote.internal;

/**
 * Crash reporting of the phone and tablet app. It reports like the TV one, through the same
 * Crashlytics instance.
 */
public class MobileAndroidCrashlyticsAdapter extends AndroidCrashlyticsAdapter
{
}
