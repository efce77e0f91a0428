/*
 * Assigns a supplied AccessibilityService to the fragment's package-private field, which the
 * fragment uses for placeholder announcements.
 */
package ca.evtara.fiberemote.consumption.v2.overlay;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;

public final class CompactPlaybackControlsFragment_MembersInjector {
  public static void injectAccessibilityService(CompactPlaybackControlsFragment instance,
      AccessibilityService accessibilityService) {
    instance.accessibilityService = accessibilityService;
  }
}
