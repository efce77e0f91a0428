/*
 * A matcher that passes any value, of any type, that is not null, and prints itself as "not null".
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

public class NotNullMatcher implements AnalyticsParameterMatcher<Object> {

    private NotNullMatcher(){
        
    }
    
    /**
     * Each call returns a new instance; the constructor is private, so this factory is the only
     * way to get one.
     */
    public static AnalyticsParameterMatcher<Object> isNotNull(){
        return new NotNullMatcher();
    }
    
    @Override
    public boolean passesMatcher(Object value) {
        return value != null;
    }
    
    @Override
    public String toString() {
        return "not null";
    }

}
