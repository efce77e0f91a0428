/*
 * Validates pairing codes by giving the shared pattern matcher a pattern of one to four ASCII
 * digits.
 */
package ca.evtara.fiberemote.core.pairing.validator;

import ca.evtara.fiberemote.core.validator.AbstractInputValidator;
import ca.evtara.fiberemote.core.validator.PatternMatcher;

public class PairingCodeInputValidator extends AbstractInputValidator {
    public PairingCodeInputValidator(PatternMatcher patternMatcher) {
        super(patternMatcher, "[0-9]{1,4}");
    }
}
