/*
 * Tests string values against a regular expression that must match the whole value, not just part
 * of it. The two factory methods choose exact or case-insensitive matching. A null value never
 * passes.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import java.util.regex.Pattern;

public class RegExMatcher implements AnalyticsParameterMatcher<String> {

    private final String regex;
    private final boolean isCaseInsensitive;
    
    private RegExMatcher(String regex, boolean isCaseInsensitive){
        // Case-insensitive mode uses a regex flag; the pattern text is kept as given, so toString
        // shows the original pattern.
        this.regex = regex;
        this.isCaseInsensitive = isCaseInsensitive;
    }
    
    public static AnalyticsParameterMatcher<String> matches(String regex){
        return new RegExMatcher(regex, false);
    }
    
    public static AnalyticsParameterMatcher<String> matchesCaseInsensitive(String regex){
        return new RegExMatcher(regex, true);
    }
    
    @Override
    public boolean passesMatcher(String value) {
        if(value == null){
            return false;
        }
        // Case-insensitive mode compiles the pattern on every call and uses Unicode-aware case
        // folding, so "É" matches "é". The default path uses String.matches, which also needs the
        // entire string to match: "ab" passes "a." but fails "a".
        return isCaseInsensitive
                ? Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(value).matches()
                : value.matches(regex);
    }
    
    @Override
    public String toString() {
        // With the case-insensitive factory and pattern "ab.*", this prints: matches regex pattern
        // "ab.*" (case insensitive).
        return String.format("matches regex pattern \"%s\"%s", regex, (isCaseInsensitive?" (case insensitive)":""));
    }
}
