/*
 * Mutable report that holds an event name and its parameters in fields filled by setters, which
 * the mapper uses while reading JSON. Equality and hashing go through the accessors and treat null
 * fields as matching only null.
 */
package ca.evtara.fiberemote.core.watchon.cast.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

public class AnalyticsReportImpl implements AnalyticsReport
{
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The exact-class check means an instance never equals a different AnalyticsReport
        // implementation, even one with the same name and parameters.
        if (o == null || getClass() != o.getClass()) return false;

        AnalyticsReport that = (AnalyticsReport) o;

        // Each field compares null-aware: two null names match, and a null name never matches a
        // non-null one.
        if (analyticsEventName() != null ? !analyticsEventName().equals(that.analyticsEventName()) : that.analyticsEventName() != null)
            return false;
        if (analyticsEventParameters() != null ? !analyticsEventParameters().equals(that.analyticsEventParameters()) : that.analyticsEventParameters() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = analyticsEventName() != null ? analyticsEventName().hashCode() : 0;
        // For example, with a name hashing to 7 and null parameters, the result is 31 * 7 + 0 =
        // 217.
        result = 31 * result + (analyticsEventParameters() != null ? analyticsEventParameters().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "AnalyticsReport{" +
                "analyticsEventName=" + analyticsEventName +
                ", analyticsEventParameters=" + analyticsEventParameters +
                '}';
    }

    /**
     * Package-private, so code in this package can read or set these fields without the setters.
     */
    PlaybackAnalyticsEventName analyticsEventName;
    AnalyticsEventParameters analyticsEventParameters;

    @Override
    public PlaybackAnalyticsEventName analyticsEventName() {
        return analyticsEventName;
    }

    @Override
    public AnalyticsEventParameters analyticsEventParameters() {
        return analyticsEventParameters;
    }

    /**
     * Returns the same instance unchanged, so callers can chain it without altering any field.
     */
    public AnalyticsReportImpl applyDefaults() {
        return this;
    }


    public void setAnalyticsEventName(PlaybackAnalyticsEventName analyticsEventName) {
        this.analyticsEventName = analyticsEventName;
    }


    public void setAnalyticsEventParameters(AnalyticsEventParameters analyticsEventParameters) {
        this.analyticsEventParameters = analyticsEventParameters;
    }
}
