/*
 * Assigns the injected bootstrap info controller to an activity's package-visible field.
 */
package ca.evtara.fiberemote.killswitch;

public final class KillSwitchActivity_MembersInjector {
  public static void injectBootstrapInfoController(KillSwitchActivity instance,
      BootstrapInfoController bootstrapInfoController) {
    instance.bootstrapInfoController = bootstrapInfoController;
  }
}
