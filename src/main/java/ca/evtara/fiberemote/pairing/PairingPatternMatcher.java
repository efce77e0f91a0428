package ca.evtara.fiberemote.pairing;

import ca.evtara.fiberemote.core.validator.PatternMatcher;

public class PairingPatternMatcher implements PatternMatcher
{
    /**
     * @param regex Regex to match
     * @param inputString String to match
     * @return true if the string matches the regex, false otherwise
     */
    @Override
    public boolean match(final String regex, final String inputString)
    {
        // String.matches needs the whole input to match, not a substring. A null input throws.
        return inputString.matches( regex );
    }
}
