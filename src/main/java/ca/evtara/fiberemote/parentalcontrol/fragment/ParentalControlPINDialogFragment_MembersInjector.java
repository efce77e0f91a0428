/*
 * Assigns the service passed in to the fragment's package-visible parentalControlService field,
 * which the fragment uses to check and store PINs.
 */
package ca.evtara.fiberemote.parentalcontrol.fragment;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

public final class ParentalControlPINDialogFragment_MembersInjector {
    public static void injectParentalControlService(
            ParentalControlPINDialogFragment instance, ParentalControlService parentalControlService) {
        instance.parentalControlService = parentalControlService;
    }
}
