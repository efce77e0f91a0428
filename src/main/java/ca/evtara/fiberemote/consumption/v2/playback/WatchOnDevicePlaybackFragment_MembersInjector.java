/*
 * Supplies the dependencies of a WatchOnDevicePlaybackFragment by assigning each passed object
 * straight into the matching field of the given instance. Each static method sets one field and
 * does nothing else: no null check, no copy, no guard against a second call. The methods do not
 * depend on each other, so they can run in any order, and a repeated call simply overwrites the
 * earlier value. The fragment's fields must be visible to this class, which holds because both
 * types sit in the same package.
 */
package ca.evtara.fiberemote.consumption.v2.playback;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.injection.module.ExternalPlayerFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

/**
 * Has no fields, so every call acts only on the fragment passed in and nothing is kept between
 * calls.
 */
public final class WatchOnDevicePlaybackFragment_MembersInjector {
  /**
   * The same queue object is stored, so the fragment and whoever built the queue share it.
   */
  public static void injectDispatchQueue(WatchOnDevicePlaybackFragment instance,
      SCRATCHDispatchQueue dispatchQueue) {
    instance.dispatchQueue = dispatchQueue;
  }

  public static void injectApplicationPreferences(WatchOnDevicePlaybackFragment instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }

  /**
   * The field keeps the observable object itself rather than one SessionConfiguration value taken
   * from it.
   */
  public static void injectSessionConfiguration(WatchOnDevicePlaybackFragment instance,
      SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
    instance.sessionConfiguration = sessionConfiguration;
  }

  public static void injectWidevineSecurityLevelSelector(WatchOnDevicePlaybackFragment instance,
      WidevineSecurityLevelSelector widevineSecurityLevelSelector) {
    instance.widevineSecurityLevelSelector = widevineSecurityLevelSelector;
  }

  public static void injectCrashlyticsAdapter(WatchOnDevicePlaybackFragment instance,
      CrashlyticsAdapter crashlyticsAdapter) {
    instance.crashlyticsAdapter = crashlyticsAdapter;
  }

  public static void injectAnalyticsLogger(WatchOnDevicePlaybackFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }

  /**
   * MediaSessionControlsManager needs no import because it lives in this same playback package.
   */
  public static void injectMediaSessionControlsManager(WatchOnDevicePlaybackFragment instance,
      MediaSessionControlsManager mediaSessionControlsManager) {
    instance.mediaSessionControlsManager = mediaSessionControlsManager;
  }

  public static void injectExternalPlayerFactory(WatchOnDevicePlaybackFragment instance,
      ExternalPlayerFactory externalPlayerFactory) {
    instance.externalPlayerFactory = externalPlayerFactory;
  }

  public static void injectMediaPlayer(WatchOnDevicePlaybackFragment instance,
      MediaPlayer mediaPlayer) {
    instance.mediaPlayer = mediaPlayer;
  }

  /**
   * Like the session configuration, this stores the Boolean observable itself, not a fixed true or
   * false.
   */
  public static void injectIsSafeForWorkModeEnabled(WatchOnDevicePlaybackFragment instance,
      SCRATCHObservable<Boolean> isSafeForWorkModeEnabled) {
    instance.isSafeForWorkModeEnabled = isSafeForWorkModeEnabled;
  }

  /**
   * The fragment receives the factory, not a ready-made observable, so it decides which download
   * query to build.
   */
  public static void injectDownloadAssetObservableFactory(WatchOnDevicePlaybackFragment instance,
      DownloadAssetObservableFactory downloadAssetObservableFactory) {
    instance.downloadAssetObservableFactory = downloadAssetObservableFactory;
  }

  public static void injectNetworkStateService(WatchOnDevicePlaybackFragment instance,
      NetworkStateService networkStateService) {
    instance.networkStateService = networkStateService;
  }

  public static void injectAccessibilityService(WatchOnDevicePlaybackFragment instance,
      AccessibilityService accessibilityService) {
    instance.accessibilityService = accessibilityService;
  }

  /**
   * Last setter; nothing here checks that every earlier setter was called before the fragment uses
   * its fields.
   */
  public static void injectPlayableProgressFactory(WatchOnDevicePlaybackFragment instance,
      PlayableProgressFactory playableProgressFactory) {
    instance.playableProgressFactory = playableProgressFactory;
  }
}
