/*
 * Assigns each dependency of DownloadForegroundService by writing its package-visible field
 * directly, one static method per field. Until these run, the service's fields stay null, which is
 * why its onDestroy null-checks backgroundDownloadRequirements.
 */
package ca.evtara.fiberemote.download;

import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;

import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;

public final class DownloadForegroundService_MembersInjector {
  public static void injectBackgroundDownloadRequirements(
      DownloadForegroundService instance, BackgroundDownloadRequirements backgroundDownloadRequirements) {
    // Plain field write with no null check; a null argument leaves the field null.
    instance.backgroundDownloadRequirements = backgroundDownloadRequirements;
  }

  public static void injectDownloadAssetObservableFactory(
      DownloadForegroundService instance, DownloadAssetObservableFactory downloadAssetObservableFactory) {
    instance.downloadAssetObservableFactory = downloadAssetObservableFactory;
  }

  public static void injectConnectivityMonitor(
      DownloadForegroundService instance, ConnectivityMonitor connectivityMonitor) {
    instance.connectivityMonitor = connectivityMonitor;
  }
}
