/*
 * Accepts numbers strictly below a fixed bound, comparing both as doubles; bound 10 accepts 9.5
 * and rejects 10 and Long 10 alike.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

public class LessThanMatcher implements AnalyticsParameterMatcher<Number>
{
    private final Number lessThanValue;

    private LessThanMatcher(Number number)
    {
        this.lessThanValue = number;
    }

    public static AnalyticsParameterMatcher<Number> isLessThan(Number number)
    {
        return new LessThanMatcher(number);
    }

    @Override
    public boolean passesMatcher(Number number)
    {
        return number.doubleValue() < lessThanValue.doubleValue();
    }

    @Override
    public String toString()
    {
        return String.format("less than '%s'", lessThanValue.doubleValue());
    }
}
