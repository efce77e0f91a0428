/*
 * Validates pairing names: one letter, then up to fourteen letters, decimal digits, apostrophes,
 * hyphens or whitespace, so fifteen characters at most.
 */
package ca.evtara.fiberemote.core.pairing.validator;

import ca.evtara.fiberemote.core.validator.AbstractInputValidator;
import ca.evtara.fiberemote.core.validator.PatternMatcher;

public class PairingNameInputValidator extends AbstractInputValidator {
    public PairingNameInputValidator(PatternMatcher patternMatcher) {
        super(patternMatcher, "^[\\p{L}]{1}[\\p{L}\\p{Nd}\\'\\-\\s]{0,14}");
    }
}
