/*
 * Assigns the PairingNameInputValidator injected for a StbNamePairingStepFragment straight to its
 * package-visible field, which setInputFilter later reads.
 */
package ca.evtara.fiberemote.pairing.step;

import ca.evtara.fiberemote.core.pairing.validator.PairingNameInputValidator;

public final class StbNamePairingStepFragment_MembersInjector {
  public static void injectNameInputValidator(StbNamePairingStepFragment instance,
      PairingNameInputValidator nameInputValidator) {
    instance.nameInputValidator = nameInputValidator;
  }
}
