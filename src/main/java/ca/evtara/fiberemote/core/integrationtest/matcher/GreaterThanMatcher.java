/*
 * Accepts numbers strictly above a fixed bound, comparing both as doubles so that mixed numeric
 * types compare by value; bound 3 rejects 3 and accepts 3.5.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

public class GreaterThanMatcher implements AnalyticsParameterMatcher<Number>
{
    private final Number greaterThanValue;

    private GreaterThanMatcher(Number number)
    {
        this.greaterThanValue = number;
    }

    public static AnalyticsParameterMatcher<Number> isGreaterThan(Number number)
    {
        return new GreaterThanMatcher(number);
    }

    @Override
    public boolean passesMatcher(Number number)
    {
        return number.doubleValue() > greaterThanValue.doubleValue();
    }

    @Override
    public String toString()
    {
        // The bound is printed as a double, so 3 shows as '3.0'.
        return String.format("greater than '%s'", greaterThanValue.doubleValue());
    }
}
