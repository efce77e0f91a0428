/*
 * Static setters that place three dependencies into a TvOverlayDecoratorFragment's fields: a timer
 * factory, an accessibility service and a playback ongoing-action service. Each one writes one
 * field without checks, so a null argument is stored as it is, and the three can run in any order.
 */
package ca.evtara.fiberemote.tv.playback.overlay;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;

import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public final class TvOverlayDecoratorFragment_MembersInjector {
  public static void injectTimerFactory(TvOverlayDecoratorFragment instance,
      SCRATCHTimerFactory timerFactory) {
    instance.timerFactory = timerFactory;
  }

  public static void injectAccessibilityService(TvOverlayDecoratorFragment instance,
      AccessibilityService accessibilityService) {
    instance.accessibilityService = accessibilityService;
  }

  public static void injectPlaybackOngoingActionService(TvOverlayDecoratorFragment instance,
      PlaybackOngoingActionService playbackOngoingActionService) {
    instance.playbackOngoingActionService = playbackOngoingActionService;
  }
}
