/*
 * Combines several matchers into one that accepts a value only when all of them accept it,
 * checking in the given order and stopping at the first rejection.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import java.util.Arrays;
import java.util.List;

public class AndMatcher<T> implements AnalyticsParameterMatcher<T>
{

    private final List<AnalyticsParameterMatcher<T>> matchers;

    @SafeVarargs
    private AndMatcher(AnalyticsParameterMatcher<T>... matchers)
    {
        this.matchers = Arrays.asList(matchers);
    }

    @SafeVarargs
    public static <R> AnalyticsParameterMatcher<R> and(AnalyticsParameterMatcher<R>... matchers)
    {
        return new AndMatcher<R>(matchers);
    }

    @Override
    public boolean passesMatcher(T str)
    {
        // With no matchers the loop never runs, so any value passes.
        for (AnalyticsParameterMatcher<T> matcher : matchers)
        {
            if (!matcher.passesMatcher(str))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString()
    {
        final StringBuilder str = new StringBuilder();

        str.append("(");
        for (AnalyticsParameterMatcher<T> matcher : matchers)
        {
            // A length above 1 means something already follows the opening parenthesis, so the
            // separator goes only between entries; matchers A and B give "(A AND B)".
            if (str.length() > 1)
            {
                str.append(" AND ");
            }
            str.append(matcher.toString());
        }
        str.append(")");

        return str.toString();
    }
}
