/*
 * Checks that a string contains the text held by a StateValue, reading that value anew on every
 * match so it reflects the state at check time.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;

public class ContainsStateValueMatcher implements AnalyticsParameterMatcher<String>
{
    private final StateValue<String> containsStateValue;

    private ContainsStateValueMatcher(StateValue<String> containsValue)
    {
        this.containsStateValue = containsValue;
    }

    public static AnalyticsParameterMatcher<String> containsStateValue(StateValue<String> stateValue)
    {
        return new ContainsStateValueMatcher(stateValue);
    }

    @Override
    public boolean passesMatcher(String str)
    {
        return str.contains(containsStateValue.getValue());
    }

    @Override
    public String toString()
    {
        // Prints the StateValue object itself rather than calling getValue as the match does.
        return String.format("contains state value %s", containsStateValue);
    }
}
