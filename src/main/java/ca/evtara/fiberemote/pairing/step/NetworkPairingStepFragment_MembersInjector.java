/*
 * Assigns the controller directly to the fragment's package-visible field, which is why that field
 * cannot be private.
 */
package ca.evtara.fiberemote.pairing.step;

import ca.evtara.fiberemote.core.pairing.NetworkPairingStepController;

public final class NetworkPairingStepFragment_MembersInjector {
  public static void injectNetworkPairingStepController(NetworkPairingStepFragment instance,
      NetworkPairingStepController networkPairingStepController) {
    instance.networkPairingStepController = networkPairingStepController;
  }
}
