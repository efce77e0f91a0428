/*
 * Assigns the PairingController injected for a ResultPairingStepFragment directly to its
 * package-visible field.
 */
package ca.evtara.fiberemote.pairing.step;

import ca.evtara.fiberemote.pairing.PairingController;

public final class ResultPairingStepFragment_MembersInjector {
  public static void injectPairingController(ResultPairingStepFragment instance,
      PairingController pairingController) {
    instance.pairingController = pairingController;
  }
}
