/*
 * Sets the package-private codeInputValidator field of CodePairingStepFragment, the validator its
 * input filter calls on every edit.
 */
package ca.evtara.fiberemote.pairing.step;

import ca.evtara.fiberemote.core.pairing.validator.PairingCodeInputValidator;

public final class CodePairingStepFragment_MembersInjector
{
    public static void injectCodeInputValidator(final CodePairingStepFragment target, final PairingCodeInputValidator pairingCodeInputValidator)
    {
        target.codeInputValidator = pairingCodeInputValidator;
    }
}
