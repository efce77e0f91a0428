/*
 * Passes string values that begin with a fixed prefix, and prints that prefix in single quotes.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

public class StartsWithMatcher implements AnalyticsParameterMatcher<String> {

    private final String startWithValue;
    
    private StartsWithMatcher(String startWithValue){
        this.startWithValue = startWithValue;
    }
    
    public static AnalyticsParameterMatcher<String> startsWith(String startWithValue){
        return new StartsWithMatcher(startWithValue);
    }
    
    @Override
    public boolean passesMatcher(String value) {
        // The value must not be null, because startsWith is called on it directly. A value equal
        // to the whole prefix passes.
        return value.startsWith(startWithValue);
    }

    @Override
    public String toString() {
        return String.format("starts with '%s'", startWithValue);
    }

}
