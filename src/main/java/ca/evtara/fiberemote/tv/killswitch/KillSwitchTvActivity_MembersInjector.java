/*
 * Sets a KillSwitchTvActivity's package-visible BootstrapInfoController field directly and stores
 * whatever is passed, null included.
 */
package ca.evtara.fiberemote.tv.killswitch;

import ca.evtara.fiberemote.killswitch.BootstrapInfoController;

public final class KillSwitchTvActivity_MembersInjector {
  public static void injectBootstrapInfoController(KillSwitchTvActivity instance,
      BootstrapInfoController bootstrapInfoController) {
    instance.bootstrapInfoController = bootstrapInfoController;
  }
}
