/*
 * Checks an input string against one pattern fixed at construction, handing the whole test to the
 * supplied pattern matcher.
 */
package ca.evtara.fiberemote.core.validator;

public abstract class AbstractInputValidator {

    protected final PatternMatcher patternMatcher;
    protected final String pattern;

    public AbstractInputValidator(PatternMatcher patternMatcher, String pattern) {
        this.patternMatcher = patternMatcher;
        this.pattern = pattern;
    }

    public boolean isValid(String input) {
        return patternMatcher.match(this.pattern, input);
    }
}
