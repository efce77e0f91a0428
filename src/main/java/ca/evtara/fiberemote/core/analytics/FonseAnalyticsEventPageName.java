/*
 * Serializable contract for analytics page names, with None as a single shared instance whose
 * reporting name is empty.
 */
package ca.evtara.fiberemote.core.analytics;

import java.io.Serializable;

public interface FonseAnalyticsEventPageName extends Serializable
{
    String getReportingName();

    public static final class None implements FonseAnalyticsEventPageName
    {
        private final static None sharedInstance = new None();

        private None()
        {
        }

        /**
         * Java serialization calls readResolve, so a deserialized None is swapped for the shared
         * instance and only one None exists.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }

        public static FonseAnalyticsEventPageName sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public String getReportingName()
        {
            return "";
        }
    }
}
