package ca.evtara.fiberemote.core.validator;

/**
 * Tells whether a whole input string matches a regular expression.
 */
public interface PatternMatcher
{
    boolean match(String regex, String inputString);
}
