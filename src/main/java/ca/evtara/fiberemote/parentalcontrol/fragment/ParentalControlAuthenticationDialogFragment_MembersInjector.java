/*
 * Assigns the parental control service straight into the fragment's package-private field, the
 * only member this injector sets.
 */
package ca.evtara.fiberemote.parentalcontrol.fragment;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

public final class ParentalControlAuthenticationDialogFragment_MembersInjector {
  public static void injectParentalControlService(
      ParentalControlAuthenticationDialogFragment instance,
      ParentalControlService parentalControlService) {
    instance.parentalControlService = parentalControlService;
  }
}
