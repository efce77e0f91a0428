/*
 * Checks the fragments in list order and fails at the first one missing. With no fragments any
 * string passes; otherwise a null input throws when contains is called.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import java.util.Arrays;
import java.util.List;

/**
 *
 * Matcher which checks that the given string contains all the provided strings
 */
public class ContainsMatcher implements AnalyticsParameterMatcher<String>
{

    private final List<String> containsValues;

    private ContainsMatcher(List<String> containsValues)
    {
        this.containsValues = containsValues;
    }

    public static AnalyticsParameterMatcher<String> contains(String... containsValues)
    {
        return new ContainsMatcher(Arrays.asList(containsValues));
    }

    @Override
    public boolean passesMatcher(String str)
    {
        // Each fragment is checked on its own, so overlapping or repeated fragments can all match
        // the same part of the string.
        for (String containsValue : containsValues)
        {
            if (!str.contains(containsValue))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString()
    {
        return String.format("contains %s", containsValues);
    }
}
