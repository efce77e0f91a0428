/*
 * Negates an EqualMatcher built from the given value, so it inherits that matcher's null handling
 * and toString fallback: isNotEqualTo(5) rejects Long 5 because both print "5".
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

public class NotEqualMatcher<T> implements AnalyticsParameterMatcher<T>
{

    private final AnalyticsParameterMatcher<T> equalMatcher;

    private NotEqualMatcher(AnalyticsParameterMatcher<T> equalMatcher)
    {
        this.equalMatcher = equalMatcher;
    }

    public static <ET> AnalyticsParameterMatcher<ET> isNotEqualTo(ET str)
    {
        return new NotEqualMatcher<ET>(EqualMatcher.isEqualTo(str));
    }

    @Override
    public boolean passesMatcher(T str)
    {
        return !equalMatcher.passesMatcher(str);
    }

    @Override
    public String toString()
    {
        return String.format("not %s", equalMatcher);
    }
}
