/*
 * Predicate contract for the matchers: return true when a value is accepted.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

@FunctionalInterface
public interface AnalyticsParameterMatcher<PARAM_TYPE>
{
    boolean passesMatcher(PARAM_TYPE str);
}
