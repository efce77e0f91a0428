/*
 * Builds equality matchers against a fixed value or a StateValue read at match time, with Boolean
 * shortcuts. A match succeeds on null-safe equality or, when both sides are non-null and of
 * different classes, on equal toString output.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

public class EqualMatcher<T> implements AnalyticsParameterMatcher<T>
{
    /**
     * Held as Object so the comparison works on raw values of any class.
     */
    private final Object equalToValue;

    private EqualMatcher(Object equalToValue)
    {
        this.equalToValue = equalToValue;
    }

    public static AnalyticsParameterMatcher<Boolean> isTrue()
    {
        return isEqualTo(true);
    }

    public static AnalyticsParameterMatcher<Boolean> isFalse()
    {
        return isEqualTo(false);
    }

    public static <ET> AnalyticsParameterMatcher<ET> isEqualTo(ET str)
    {
        return new EqualMatcher<ET>(str);
    }

    public static <STATE_VALUE> AnalyticsParameterMatcher<STATE_VALUE> isEqualToStateValue(StateValue<STATE_VALUE> stateValue)
    {
        return new StateValueEqualMatcher<STATE_VALUE>(stateValue);
    }

    @Override
    public boolean passesMatcher(T str)
    {
        return isEqual(str);
    }

    @Override
    public String toString()
    {
        return String.format("equal to '%s'", equalToValue);
    }

    /**
     * Two unequal values of the same class are rejected outright; when either side is null, only
     * the first check can accept.
     */
    private boolean isEqual(Object compareWith)
    {
        if (SCRATCHObjectUtils.nullSafeObjectEquals(compareWith, equalToValue))
        {
            return true;
        }

        // If the class is different we compare with toString value to see whether the objects are the same or not
        // This is to enable comparison with something like an enum with its String representation
        if (compareWith != null && equalToValue != null && compareWith.getClass() != equalToValue.getClass())
        {
            // For example, Integer 5 against Long 5 passes because both print "5", while Integer 5
            // against Double 5.0 fails because "5" differs from "5.0".
            return compareWith.toString().equals(equalToValue.toString());
        }

        return false;
    }


    public static class StateValueEqualMatcher<STATE_VALUE> implements AnalyticsParameterMatcher<STATE_VALUE>
    {
        private final StateValue<STATE_VALUE> stateValue;

        public StateValueEqualMatcher(StateValue<STATE_VALUE> stateValue)
        {
            this.stateValue = stateValue;
        }

        @Override
        public String toString()
        {
            return String.format("equal to StateValue<'%s'>", extractValueFromContext());
        }

        @Override
        public boolean passesMatcher(STATE_VALUE str)
        {
            // A new EqualMatcher is made from the current state value on each call, so the same
            // toString fallback applies.
            return isEqualTo(extractValueFromContext()).passesMatcher(str);
        }

        private STATE_VALUE extractValueFromContext()
        {
            return stateValue.getValue();
        }
    }
}
