/*
 * Sets TvMetaConfirmationDialogFragment's software input and inactivity service fields by direct
 * assignment, with no null check, so each call replaces any earlier value.
 */
package ca.evtara.fiberemote.tv;

import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;

public final class TvMetaConfirmationDialogFragment_MembersInjector {
  public static void injectSoftwareInputService(TvMetaConfirmationDialogFragment instance,
      AndroidSoftwareInputService softwareInputService) {
    instance.softwareInputService = softwareInputService;
  }

  public static void injectInactivityService(TvMetaConfirmationDialogFragment instance,
      InactivityService inactivityService) {
    instance.inactivityService = inactivityService;
  }
}
