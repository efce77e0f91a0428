/*
 * Assigns the given EASMonitoringManager straight into the activity's package-private field. This
 * works only because both classes share a package.
 */
package ca.evtara.fiberemote.tv.eas;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;

import dagger.internal.InjectedFieldSignature;

public final class EASDisplayTvActivity_MembersInjector {
  @InjectedFieldSignature("ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity.easMonitoringManager")
  public static void injectEasMonitoringManager(EASDisplayTvActivity instance,
      EASMonitoringManager easMonitoringManager) {
    instance.easMonitoringManager = easMonitoringManager;
  }
}
