/*
 * Assigns the name validator directly to the fragment's package-visible field, which is why that
 * field cannot be private.
 */
package ca.evtara.fiberemote.pairing.step;

import ca.evtara.fiberemote.core.pairing.validator.PairingNameInputValidator;

public final class DeviceNamePairingStepFragment_MembersInjector {
  public static void injectNameInputValidator(DeviceNamePairingStepFragment instance,
      PairingNameInputValidator nameInputValidator) {
    instance.nameInputValidator = nameInputValidator;
  }
}
