/*
 * Fluent builder that fills one AnalyticsEventParameters object with page name, panel title and
 * item index entries.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;

public class AnalyticsEventParametersBuilder
{
    private final AnalyticsEventParameters analyticsEventParameters;

    private AnalyticsEventParametersBuilder()
    {
        this.analyticsEventParameters = new AnalyticsEventParametersImpl();
    }

    public static AnalyticsEventParametersBuilder builder()
    {
        return new AnalyticsEventParametersBuilder();
    }

    /**
     * Shortcut for parameters that hold only a page name.
     */
    public static AnalyticsEventParameters from(FonseAnalyticsEventPageName page)
    {
        return AnalyticsEventParametersBuilder.builder()
                .pageName(page)
                .build();
    }

    public AnalyticsEventParametersBuilder pageName(FonseAnalyticsEventPageName name)
    {
        // Stores the page's reporting name, not the enum itself; a null page throws
        // NullPointerException.
        this.analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.PAGE_NAME, name.getReportingName());
        return this;
    }

    public AnalyticsEventParametersBuilder panelTitle(String panelTitle)
    {
        this.analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.PANEL_TITLE, panelTitle);
        return this;
    }

    public AnalyticsEventParametersBuilder itemIndex(int itemIndex)
    {
        // The int is boxed to an Integer for the generic addParameter.
        this.analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.ITEM_INDEX, itemIndex);
        return this;
    }

    public AnalyticsEventParameters build()
    {
        // Returns the same object the builder fills, not a copy, so calls made after build still
        // change it.
        return this.analyticsEventParameters;
    }
}
