/*
 * Inverts any matcher's result and wraps its description in not(...); for example,
 * not(isGreaterThan(3)) accepts 3 and rejects 4.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

public class NotMatcher<T> implements AnalyticsParameterMatcher<T>
{

    private final AnalyticsParameterMatcher<T> matcher;

    private NotMatcher(AnalyticsParameterMatcher<T> matcher)
    {
        this.matcher = matcher;
    }

    public static <R> AnalyticsParameterMatcher<R> not(AnalyticsParameterMatcher<R> matcher)
    {
        return new NotMatcher<R>(matcher);
    }

    @Override
    public boolean passesMatcher(T str)
    {
        return !matcher.passesMatcher(str);
    }

    @Override
    public String toString()
    {
        return String.format("not(%s)", matcher);
    }
}
