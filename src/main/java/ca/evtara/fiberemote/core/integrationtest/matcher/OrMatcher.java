/*
 * Combines matchers of the same value type into one that passes when at least one of them passes.
 * They are checked in the order given, stopping at the first that passes, so later ones may never
 * run. With no matchers it never passes and prints "()".
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import java.util.Arrays;
import java.util.List;

public class OrMatcher<T> implements AnalyticsParameterMatcher<T> {
    
    private final List<AnalyticsParameterMatcher<T>> matchers;

    @SafeVarargs
    private OrMatcher(AnalyticsParameterMatcher<T>... matchers) {
        this.matchers = Arrays.asList(matchers);
    }
    
    @SafeVarargs
    public static <T> AnalyticsParameterMatcher<T> or(AnalyticsParameterMatcher<T>... matchers){
        return new OrMatcher<T>(matchers);
    }
    
    @Override
    public boolean passesMatcher(T value) {
        for(AnalyticsParameterMatcher<T> matcher : matchers){
            if(matcher.passesMatcher(value)){
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");

        for (AnalyticsParameterMatcher<T> matcher : matchers) {
            // The builder holds only "(" before the first entry, so a length above one means an
            // entry is already written. For "not null" and "starts with 'a'" this gives "(not null
            // OR starts with 'a')".
            if (stringBuilder.length() > 1) {
                stringBuilder.append(" OR ");
            }
            stringBuilder.append(matcher.toString());
        }
        
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
