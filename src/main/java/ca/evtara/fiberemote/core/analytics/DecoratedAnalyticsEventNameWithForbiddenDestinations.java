/*
 * Wraps an AnalyticsEventName so that reporting name, event type, NewRelic preference key, default
 * value and toString all come straight from the wrapped name. Only the destinations differ: a
 * forbidden set is removed from them once, in the constructor. Callers can route an existing event
 * name away from some destinations without defining a new name.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventType;
import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.List;
import java.util.Set;

public class DecoratedAnalyticsEventNameWithForbiddenDestinations implements AnalyticsEventName
{
    private final AnalyticsEventName delegate;
    /**
     * The delegate's destinations with the forbidden ones removed; built in the constructor and
     * returned as is by getDestinations.
     */
    private final List<AnalyticsEventDestination> filteredDestinations;

    /**
     * forbiddenDestinations is held by the filter below and must not be null, because contains is
     * called on it for each destination checked.
     */
    public DecoratedAnalyticsEventNameWithForbiddenDestinations(final AnalyticsEventName delegate, Set<AnalyticsEventDestination> forbiddenDestinations)
    {
        this.delegate = delegate;
        // A destination passes only when it is absent from the forbidden set, so an empty set
        // keeps every destination of the delegate.
        this.filteredDestinations = FilteredList.from(delegate.getDestinations(), new Filter<AnalyticsEventDestination>()
        {
            @Override
            public boolean passesFilter(AnalyticsEventDestination destination)
            {
                return !forbiddenDestinations.contains(destination);
            }
        });
    }

    @Override
    public String getReportingName()
    {
        return delegate.getReportingName();
    }

    @Override
    public AnalyticsEventType getEventType()
    {
        return delegate.getEventType();
    }

    @Override
    public String getNewRelicExpressionPreferenceKeyName()
    {
        return delegate.getNewRelicExpressionPreferenceKeyName();
    }

    @Override
    public String getNewRelicExpressionPreferenceKeyDefaultValue()
    {
        return delegate.getNewRelicExpressionPreferenceKeyDefaultValue();
    }

    /**
     * Delegating keeps logs showing the wrapped event name rather than this wrapper's class.
     */
    @Override
    public String toString()
    {
        return delegate.toString();
    }

    @Override
    public List<AnalyticsEventDestination> getDestinations()
    {
        return filteredDestinations;
    }
}
