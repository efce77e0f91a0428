/*
 * Accepts numbers at or above a fixed bound, comparing both as doubles, so bound 3 accepts Integer
 * 3 and Double 3.0 alike but rejects 2.99.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

public class GreaterThanOrEqualMatcher implements AnalyticsParameterMatcher<Number>
{
    private final Number greaterThanOrEqualValue;

    private GreaterThanOrEqualMatcher(Number number)
    {
        this.greaterThanOrEqualValue = number;
    }

    public static AnalyticsParameterMatcher<Number> isGreaterThanOrEqual(Number number)
    {
        return new GreaterThanOrEqualMatcher(number);
    }

    @Override
    public boolean passesMatcher(Number number)
    {
        return number.doubleValue() >= greaterThanOrEqualValue.doubleValue();
    }

    @Override
    public String toString()
    {
        // The bound is printed as a double, so 3 appears as '3.0'.
        return String.format("greater than or equal to '%s'", greaterThanOrEqualValue.doubleValue());
    }
}
