/*
 * Implemented by anything able to name its analytics page.
 */
package ca.evtara.fiberemote.core.analytics;

public interface AnalyticsPageNameProvider
{
    FonseAnalyticsEventPageName analyticsEventPageName();
}
