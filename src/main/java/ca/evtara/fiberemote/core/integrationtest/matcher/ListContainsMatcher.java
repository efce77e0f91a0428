/*
 * Tests membership through List.contains, which relies on the elements' equals, so unlike
 * EqualMatcher there is no toString fallback: a list holding Long 5 does not contain Integer 5.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;

import java.util.List;

/**
 * Matcher which verifies if a list contains an element
 */
public class ListContainsMatcher<T> implements AnalyticsParameterMatcher<List<T>>
{

    private final T searchedValue;

    private ListContainsMatcher(T searchedValue)
    {
        this.searchedValue = searchedValue;
    }

    public static <TT> AnalyticsParameterMatcher<List<TT>> contains(TT searchedValue)
    {
        return new ListContainsMatcher<TT>(searchedValue);
    }

    public static <TT> AnalyticsParameterMatcher<List<TT>> containsStateValue(StateValue<TT> stateValue)
    {
        return new StateValueListContainsMatcher<TT>(stateValue);
    }

    @Override
    public boolean passesMatcher(List<T> str)
    {
        // A null list throws here instead of failing the match.
        return str.contains(searchedValue);
    }

    @Override
    public String toString()
    {
        return String.format("contains %s", searchedValue);
    }


    /**
     * Reads the searched value from the state at each match and delegates to a fresh fixed
     * matcher, so it sees the state as it stands when checked.
     */
    private static class StateValueListContainsMatcher<U> implements AnalyticsParameterMatcher<List<U>>
    {

        private final StateValue<U> stateValue;

        public StateValueListContainsMatcher(StateValue<U> stateValue)
        {
            this.stateValue = stateValue;
        }

        @Override
        public String toString()
        {
            return String.format("equal to StateValue<'%s'>", extractValueFromContext());
        }

        @Override
        public boolean passesMatcher(List<U> str)
        {
            return contains(extractValueFromContext()).passesMatcher(str);
        }

        private U extractValueFromContext()
        {
            return stateValue.getValue();
        }
    }
}
