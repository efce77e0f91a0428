package ca.evtara.fiberemote.core.integrationtest.matcher;

public class RegExMatcher implements AnalyticsParameterMatcher<String> {

    private final String regex;
    private final boolean isCaseInsensitive;
    
    private RegExMatcher(String regex, boolean isCaseInsensitive){
        // Case-insensitive mode lowercases both the pattern text and the value instead of using a
        // regex flag. toString therefore shows the lowercased pattern.
        this.regex = isCaseInsensitive ? regex.toLowerCase() : regex;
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
        // String.matches requires the whole value to match, not a substring. A null value never
        // matches.
        return (isCaseInsensitive ? value.toLowerCase() : value).matches(regex);
    }
    
    @Override
    public String toString() {
        return String.format("matches regex pattern \"%s\"%s", regex, (isCaseInsensitive?" (case insensitive)":""));
    }
}
