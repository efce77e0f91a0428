/*
 * Assigns the given EASMonitoringManager straight into the fragment's package-private field. This
 * works only because both classes share a package.
 */
package ca.evtara.fiberemote.tv.eas;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;

import dagger.internal.InjectedFieldSignature;

public final class EASDisplayTvFragment_MembersInjector {
  @InjectedFieldSignature("ca.evtara.fiberemote.tv.eas.EASDisplayTvFragment.easMonitoringManager")
  public static void injectEasMonitoringManager(EASDisplayTvFragment instance,
      EASMonitoringManager easMonitoringManager) {
    instance.easMonitoringManager = easMonitoringManager;
  }
}
