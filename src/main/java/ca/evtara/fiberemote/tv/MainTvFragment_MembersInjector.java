/*
 * Sets MainTvFragment's dependency fields, one static method per field, each by plain assignment
 * with no null check, so a repeated call overwrites the value. Among them are the navigation menu
 * and service, preferences, locale and accessibility services, the search button controller, a
 * wall clock label and two decorators. The systemNotificationDecorator stored here is the one
 * HeadersTransitionListener notifies whenever the side menu starts opening or closing, so it has
 * to be set before any header transition begins.
 */
package ca.evtara.fiberemote.tv;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public final class MainTvFragment_MembersInjector {
  public static void injectApplicationPreferences(MainTvFragment instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }

  public static void injectNavigationMenu(MainTvFragment instance, NavigationMenu navigationMenu) {
    instance.navigationMenu = navigationMenu;
  }

  public static void injectNotificationDecorator(MainTvFragment instance,
      NotificationItemDecorator notificationDecorator) {
    instance.notificationDecorator = notificationDecorator;
  }

  public static void injectNavigationService(MainTvFragment instance,
      NavigationService navigationService) {
    instance.navigationService = navigationService;
  }

  /**
   * The observable is stored rather than a resolved configuration, letting the fragment follow
   * later session changes.
   */
  public static void injectSessionConfigurationObservable(MainTvFragment instance,
      SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
    instance.sessionConfigurationObservable = sessionConfigurationObservable;
  }

  public static void injectSearchButtonController(MainTvFragment instance,
      SearchButtonController searchButtonController) {
    instance.searchButtonController = searchButtonController;
  }

  public static void injectSystemNotificationDecorator(MainTvFragment instance,
      SystemNotificationDecorator systemNotificationDecorator) {
    instance.systemNotificationDecorator = systemNotificationDecorator;
  }

  public static void injectLocaleService(MainTvFragment instance, LocaleService localeService) {
    instance.localeService = localeService;
  }

  /**
   * Receives a MetaLabel rather than a string, so the clock text comes from the label's own
   * updates.
   */
  public static void injectWallClockLabel(MainTvFragment instance, MetaLabel wallClockLabel) {
    instance.wallClockLabel = wallClockLabel;
  }

  public static void injectAccessibilityService(MainTvFragment instance,
      AccessibilityService accessibilityService) {
    instance.accessibilityService = accessibilityService;
  }
}
